package com.fenvolia.taskerm.action.setting;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.monitor.Configurable;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;

/**
 * The editor of an action whose new actions start as TAction (its definition's createDefault).
 * Its subscriptions go through the edit screen's helper.
 */
public abstract class ActionEditor<TAction> extends EditHelper<Action, Object, ActionEdit> {
    private final ActionEdit actionEdit;

    public ActionEditor(ActionEdit actionEdit, ActionBase<?, ?, ?> actionBase) {
        super(actionEdit, (Configurable) actionBase);
        this.actionEdit = actionEdit;
    }

    @Override
    public <T> void register(Single<T> source, Consumer<T> consumer) {
        actionEdit.helper.subscribe(source, consumer);
    }
}
