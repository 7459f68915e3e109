package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's data: projects, each with its tasks and profiles. It is kept in the app's files as
 * FILE_NAME, in this XML form (the form the data-share import reads too):
 *
 * <pre>
 * &lt;TaskerData&gt;
 *   &lt;Project id="1" name="Base"&gt;
 *     &lt;Task id="1" name="Greet"&gt;
 *       &lt;Action code="548"&gt;&lt;Str i="0"&gt;Hello %name&lt;/Str&gt;&lt;Int i="1"&gt;5&lt;/Int&gt;&lt;/Action&gt;
 *     &lt;/Task&gt;
 *     &lt;Profile id="1" name="App changed" enabled="true" task="1"&gt;
 *       &lt;Event code="2078" pri="0" abort="false"&gt;&lt;Str i="1"&gt;com.example&lt;/Str&gt;&lt;/Event&gt;
 *     &lt;/Profile&gt;
 *     &lt;Profile id="2" name="Low battery" task="1"&gt;
 *       &lt;State code="1"&gt;&lt;Condition lhs="%BATT" op="&amp;lt;" rhs="20"/&gt;&lt;/State&gt;
 *     &lt;/Profile&gt;
 *   &lt;/Project&gt;
 * &lt;/TaskerData&gt;
 * </pre>
 *
 * An action, event or state holds its args by index (i): Int (a number, or text such as a
 * variable), Str, Bool (true/false), App (package names, comma separated) and Plugin (its Extra
 * children, k="key", as text). An event's args not written keep its type's defaults. A state's
 * Condition children (op "=", "!=", "&lt;" or "&gt;") make its ConditionSet. Defaults: enabled
 * true, task -1 (none), pri 0, abort false.
 */
public final class TaskerData {
    public static final String FILE_NAME = "taskerdata.xml";

    private final List<Project> projects = new ArrayList<>();

    public List<Project> getProjects() {
        return projects;
    }

    /** Every project's profiles. */
    public List<Profile> getProfiles() {
        List<Profile> profiles = new ArrayList<>();
        for (Project project : projects) {
            profiles.addAll(project.getProfiles());
        }
        return profiles;
    }

    /** Null when no project has a task with that id. */
    public TaskEntry getTaskById(int id) {
        for (Project project : projects) {
            for (TaskEntry task : project.getTasks()) {
                if (task.getId() == id) {
                    return task;
                }
            }
        }
        return null;
    }

    /** The user's data as saved; empty when nothing was saved yet. */
    public static TaskerData getRealData(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return new TaskerData();
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(Context context) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static TaskerData read(InputStream in) throws IOException {
        TaskerData data = new TaskerData();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Project project = null;
            TaskEntry task = null;
            Profile profile = null;
            ArgList args = null;
            PluginConfig plugin = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "Project":
                        project = new Project(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        data.projects.add(project);
                        break;
                    case "Task":
                        task = new TaskEntry(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        project.getTasks().add(task);
                        break;
                    case "Action":
                        args = new Action(intAttr(parser, "code", 0));
                        task.getActions().add((Action) args);
                        break;
                    case "Profile":
                        profile = new Profile(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        profile.setEnabled(!"false".equals(parser.getAttributeValue(null, "enabled")));
                        profile.setTaskId(intAttr(parser, "task", -1));
                        project.getProfiles().add(profile);
                        break;
                    case "Event":
                        Event event = new Event(intAttr(parser, "code", 0));
                        event.setPriority(intAttr(parser, "pri", 0));
                        event.setAbort("true".equals(parser.getAttributeValue(null, "abort")));
                        profile.setEvent(event);
                        args = event;
                        break;
                    case "State":
                        StateTaskerContext state = new StateTaskerContext(intAttr(parser, "code", 0));
                        profile.setState(state);
                        args = state;
                        break;
                    case "Condition":
                        StateTaskerContext conditioned = (StateTaskerContext) args;
                        if (conditioned.getConditionSet() == null) {
                            conditioned.setConditionSet(new ConditionSet());
                        }
                        conditioned.getConditionSet().getConditions().add(new Condition(parser.getAttributeValue(null, "lhs"),
                                parser.getAttributeValue(null, "op"), parser.getAttributeValue(null, "rhs")));
                        break;
                    case "Int":
                        TextArg intArg = (TextArg) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_INT);
                        String text = parser.nextText();
                        try {
                            intArg.setValue(Integer.parseInt(text.trim()));
                        } catch (NumberFormatException e) {
                            intArg.setText(text);
                        }
                        break;
                    case "Str":
                        ((StringArg) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_STRING)).setValue(parser.nextText());
                        break;
                    case "Bool":
                        ((BoolArg) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_BOOL)).setValue(Boolean.parseBoolean(parser.nextText().trim()));
                        break;
                    case "App":
                        AppArg appArg = (AppArg) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_APP);
                        appArg.getPackages().addAll(Arrays.asList(TextUtils.split(parser.nextText().trim(), ",")));
                        break;
                    case "Plugin":
                        plugin = (PluginConfig) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_PLUGIN);
                        plugin.setBundle(new Bundle());
                        break;
                    case "Extra":
                        plugin.getBundle().putString(parser.getAttributeValue(null, "k"), parser.nextText());
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return data;
    }

    public void write(OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.startTag(null, "TaskerData");
        for (Project project : projects) {
            xml.startTag(null, "Project").attribute(null, "id", String.valueOf(project.getId())).attribute(null, "name", project.getName());
            for (TaskEntry task : project.getTasks()) {
                xml.startTag(null, "Task").attribute(null, "id", String.valueOf(task.getId())).attribute(null, "name", task.getName());
                for (Action action : task.getActions()) {
                    xml.startTag(null, "Action").attribute(null, "code", String.valueOf(action.getCode()));
                    writeArgs(xml, action);
                    xml.endTag(null, "Action");
                }
                xml.endTag(null, "Task");
            }
            for (Profile profile : project.getProfiles()) {
                xml.startTag(null, "Profile").attribute(null, "id", String.valueOf(profile.getId())).attribute(null, "name", profile.getName())
                        .attribute(null, "enabled", String.valueOf(profile.isEnabled())).attribute(null, "task", String.valueOf(profile.getTaskId()));
                Event event = profile.getEvent();
                if (event != null) {
                    xml.startTag(null, "Event").attribute(null, "code", String.valueOf(event.getCode()))
                            .attribute(null, "pri", String.valueOf(event.getPriority())).attribute(null, "abort", String.valueOf(event.isAbort()));
                    writeArgs(xml, event);
                    xml.endTag(null, "Event");
                }
                StateTaskerContext state = profile.getState();
                if (state != null) {
                    xml.startTag(null, "State").attribute(null, "code", String.valueOf(state.getCode()));
                    writeArgs(xml, state);
                    if (state.getConditionSet() != null) {
                        for (Condition condition : state.getConditionSet().getConditions()) {
                            xml.startTag(null, "Condition").attribute(null, "lhs", condition.getLhs())
                                    .attribute(null, "op", condition.getOp()).attribute(null, "rhs", condition.getRhs()).endTag(null, "Condition");
                        }
                    }
                    xml.endTag(null, "State");
                }
                xml.endTag(null, "Profile");
            }
            xml.endTag(null, "Project");
        }
        xml.endTag(null, "TaskerData");
        xml.endDocument();
    }

    /** Unset args are left out. */
    private static void writeArgs(XmlSerializer xml, ArgList args) throws IOException {
        for (int i = 0; i < args.getArgCount(); i++) {
            String index = String.valueOf(i);
            switch (args.getArgType(i)) {
                case ArgList.ARG_INT:
                    TextArg intArg = args.getIntArg(i);
                    if (intArg.isSet()) {
                        xml.startTag(null, "Int").attribute(null, "i", index).text(intArg.getDisplayText()).endTag(null, "Int");
                    }
                    break;
                case ArgList.ARG_STRING:
                    xml.startTag(null, "Str").attribute(null, "i", index).text(args.getStringArg(i).getValue()).endTag(null, "Str");
                    break;
                case ArgList.ARG_BOOL:
                    BoolArg boolArg = args.getBoolArg(i);
                    if (boolArg.isSet()) {
                        xml.startTag(null, "Bool").attribute(null, "i", index).text(String.valueOf(boolArg.getValue())).endTag(null, "Bool");
                    }
                    break;
                case ArgList.ARG_APP:
                    AppArg appArg = args.getAppArg(i);
                    if (appArg.isSet()) {
                        xml.startTag(null, "App").attribute(null, "i", index).text(TextUtils.join(",", appArg.getPackages())).endTag(null, "App");
                    }
                    break;
                case ArgList.ARG_PLUGIN:
                    Bundle bundle = args.getPluginConfig(i).getBundle();
                    if (bundle != null) {
                        xml.startTag(null, "Plugin").attribute(null, "i", index);
                        for (String key : bundle.keySet()) {
                            xml.startTag(null, "Extra").attribute(null, "k", key).text(String.valueOf(bundle.get(key))).endTag(null, "Extra");
                        }
                        xml.endTag(null, "Plugin");
                    }
                    break;
            }
        }
    }

    private static int intAttr(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }
}
