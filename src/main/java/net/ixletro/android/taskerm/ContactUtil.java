package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

/**
 * Picks a contact's phone number (or name) into a text field.
 */
public final class ContactUtil {
    private static final int REQUEST_CONTACT = 5;

    /** What handleContactResult puts into the field. */
    public static final int FIELD_NAME = 1;
    public static final int FIELD_NUMBER = 2;

    private ContactUtil() {
    }

    /** Opens the contacts app on the phone numbers; phonesOnly leaves out contacts without one. */
    public static void openContactPicker(Activity activity, EditText field, boolean phonesOnly) {
        field.requestFocus();
        Intent intent = new Intent(Intent.ACTION_PICK, phonesOnly ? ContactsContract.CommonDataKinds.Phone.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CONTACT);
    }

    public static boolean isContactRequest(int request) {
        return request == REQUEST_CONTACT;
    }

    /**
     * Puts the picked contact's name or number (what) into the field, after its text with "/" when
     * append. False when a contact was picked but its data can't be read.
     */
    public static boolean handleContactResult(int request, int result, Intent data, ContentResolver resolver, EditText field, int what, boolean append) {
        if (result != Activity.RESULT_OK || data == null || data.getData() == null)
            return true;
        Uri uri = data.getData();
        String column = what == FIELD_NAME ? ContactsContract.Contacts.DISPLAY_NAME : ContactsContract.CommonDataKinds.Phone.NUMBER;
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst())
                return false;
            String value = cursor.getString(0);
            if (value == null)
                return false;
            if (append)
                Misc.appendText(field, value, "/");
            else
                field.setText(value);
            return true;
        } catch (RuntimeException e) {
            Log2.error("ContactUtil", "read contact: " + e);
            return false;
        }
    }
}
