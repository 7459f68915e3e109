/*
 * A parcelable generic action that, when run for a result, opens an HTML view of a named document
 * in a given style. HTMLView.createIntent builds the intent, which is wrapped in an
 * already-completed Single. Parceling writes the document name and then the style's enum name, and
 * ParcelCreator reads them back in that order to rebuild the action.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.genericaction.GenericActionActivityForResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.HTMLView;

public final class ActionDialogHTML extends GenericActionActivityForResult {
    private final String docName;
    private final HTMLView.Style style;

    public ActionDialogHTML(String docName, HTMLView.Style style) {
        super("ActionDialogHTML");

        this.docName = docName;
        this.style = style;
    }

    public final String getDocName() {
        return this.docName;
    }

    public final HTMLView.Style getStyle() {
        return this.style;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // The intent is created when this method is called, not on subscription, because
        // Single.just takes a ready value.
        return Single.just(HTMLView.createIntent(context, this.docName, this.style));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.docName);
        // style must be non-null here because its name is written. The creator restores it with
        // Enum.valueOf, which throws IllegalArgumentException for a name that HTMLView.Style does
        // not have.
        parcel.writeString(this.style.name());
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads must follow writeToParcel's order: document name first, then style name.
            return new ActionDialogHTML(in.readString(), Enum.valueOf(HTMLView.Style.class, in.readString()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new ActionDialogHTML[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new ParcelCreator();
}
