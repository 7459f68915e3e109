/*
 * Opens StateEdit on a State bundle under Robolectric, drives its widgets and reads back the State
 * that the back press returns. A test-only state with code 9201 is added to StateRegistry to give
 * the editor a spec that resets the condition on save. A state with code 1 is saved the same way
 * to show its condition is kept. The settings picker reads a value written by a settings put
 * process before the activity opens.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.state.Level;
import com.fenvolia.taskerm.state.StateBase;
import com.fenvolia.taskerm.state.StateChecker;
import com.fenvolia.taskerm.state.StateHelper;
import com.fenvolia.taskerm.state.StateRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateEditTest {
    /** A state that asks for a fresh condition on save. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static final class ResettingState extends StateBase {
        ResettingState() {
            // 9201 must match the code of the State the test builds, so that StateEdit finds this
            // spec once it is registered.
            super(new StateSpec(9201, R.string.app_name));
        }

        @Override
        public boolean resetsConditionOnSave() {
            return true;
        }

        @Override
        public StateChecker getStateChecker() {
            return null;
        }

        @Override
        public Level getEditor() {
            return Level.Level1;
        }

        @Override
        public Object createInput() {
            return null;
        }

        @Override
        public EditHelper createHelper(HasArgsEdit edit) {
            // The edit is cast to StateEdit, so this state works only in that editor.
            return new StateHelper<Object>((StateEdit) edit, this) {
            };
        }
    }

    static State saved(State state) {
        // Opens the editor, checks that the condition's left field has focus, and then saves
        // through the overload below.
        StateEdit edit = Robolectric.buildActivity(StateEdit.class, new Intent().putExtra("scntxt", state.toBundle())).setup().get();
        assertTrue(edit.findViewById(R.id.lhs).isFocused());
        return saved(edit);
    }

    static State saved(StateEdit edit) {
        // Pressing back is what saves; the result intent carries the edited state under scntxt.
        edit.onBackPressed();
        return new State(shadowOf(edit).getResultIntent().getBundleExtra("scntxt"));
    }

    @Test
    public void stateShowsItsArgsPicksSettingsAndResetsConditionWhenAsked() throws Exception {
        StateRegistry.getAllStates().addConfigurable(new ResettingState());
        // the device's settings as root reads them (the settings stand-in)
        assertEquals(0, new ProcessBuilder("settings", "put", "global", "state_edit_test", "7").start().waitFor());
        State state = new State(9201);
        state.newArg(0, ArgList.ARG_INT);
        state.newArg(1, ArgList.ARG_STRING);
        state.setCondition(new Condition("%A", "!=", "1"));
        StateEdit edit = Robolectric.buildActivity(StateEdit.class, new Intent().putExtra("scntxt", state.toBundle())).setup().get();
        assertTrue(edit.findViewById(R.id.lhs).isFocused());
        assertEquals("%A", ((EditText) edit.findViewById(R.id.lhs)).getText().toString());

        edit.chooseButtons[1].performClick();
        ListView list = MainTest.dialogShowing().getListView();
        // populateItems turns the adapter's rows into child views so that getChildAt(i) has a view
        // to click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            if ("state_edit_test: 7".equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Polls until the string field shows the name; the picked row "state_edit_test: 7" fills
        // in only the name, without the value.
        MainTest.waitFor(() -> "state_edit_test".equals(edit.editTexts[1].getText().toString()));
        State result = saved(edit);
        assertEquals("state_edit_test", result.getStringArg(1).getValue());
        assertEquals("", result.getCondition().getLhs());
        assertEquals("=", result.getCondition().getOp());

        State builtIn = new State(1);
        builtIn.setCondition(new Condition("%A", "<", "3"));
        // Code 1 does not reset the condition, so "<" survives the save.
        assertEquals("<", saved(builtIn).getCondition().getOp());
    }
}
