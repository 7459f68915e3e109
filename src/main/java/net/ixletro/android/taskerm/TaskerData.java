/*
 * Keeps the whole configuration in memory as a list of projects and moves it to and from XML,
 * reading with a pull parser (read) and writing with a serializer (write, writeArgs). read keeps
 * the most recent project, task, profile, arg list and plugin as cursors, so each child is
 * attached to the last opened parent of its kind; nesting comes from order and is not checked.
 * Lookups walk every project in order and return the first match. Sharing wraps one item in a
 * TaskerData (of) and encodes its XML as Base64 (getAsUrl). Importing reverses this and copies the
 * item in with fresh ids.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Base64;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.state.StateRegistry;
import com.fenvolia.taskerm.util.PermissionChecker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * true, task -1 (none), pri 0, abort false. A project's properties are its
 * &lt;Property k="key"&gt;text&lt;/Property&gt; children.
 *
 * <p>A shared item (export, share, import) is a TaskerData of one project: a project as itself,
 * a task or a profile (with the task it runs) in a project with an empty name (see of and
 * getSharedItem).
 */
public final class TaskerData {
    public static final String FILE_NAME = "taskerdata.xml";

    /**
     * Order matters here: deleteProject moves contents into project 0, and imported tasks and
     * profiles go into it too.
     */
    private final List<Project> projects = new ArrayList<>();

    public List<Project> getProjects() {
        return projects;
    }

    /** Every project's profiles. */
    public List<Profile> getProfiles() {
        List<Profile> profiles = new ArrayList<>();
        for (Project project : projects) {
            // A new list is built on each call, so removing from it leaves every project
            // unchanged; the Profile objects themselves are shared.
            profiles.addAll(project.getProfiles());
        }
        return profiles;
    }

    /** Null when no project has a task with that id. */
    public TaskEntry getTaskById(int id) {
        // If ids repeat, the first match in project order is returned.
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
        // A missing file means an empty store, not an error. A file that exists but cannot be read
        // or parsed throws UncheckedIOException instead.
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
        // The whole file is overwritten each time. IO failures are rethrown unchecked, so callers
        // need no throws clause.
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
            // These are cursors for the most recently opened element of each kind. End tags never
            // reset them, so a child is attached to whichever parent of its kind came last.
            Project project = null;
            TaskEntry task = null;
            Profile profile = null;
            ArgList args = null;
            PluginConfig plugin = null;
            // Only start tags are acted on. Text is pulled by nextText inside the element cases,
            // and end tags and unknown elements are skipped.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "Project":
                        project = new Project(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        data.projects.add(project);
                        break;
                    case "Property":
                        // nextText consumes the element's text and its end tag, so the loop never
                        // sees them; the same holds for Int, Str, Bool, App and Extra.
                        project.getProperties().put(parser.getAttributeValue(null, "k"), parser.nextText());
                        break;
                    case "Task":
                        task = new TaskEntry(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        project.getTasks().add(task);
                        break;
                    case "Action":
                        args = new Action(intAttr(parser, "code", 0));
                        // args now points at this action, so the Int, Str, Bool, App or Plugin
                        // elements that follow become its args.
                        task.getActions().add((Action) args);
                        break;
                    case "Profile":
                        profile = new Profile(intAttr(parser, "id", 0), parser.getAttributeValue(null, "name"));
                        // Anything other than the exact text "false", including a missing
                        // attribute, enables the profile.
                        profile.setEnabled(!"false".equals(parser.getAttributeValue(null, "enabled")));
                        profile.setTaskId(intAttr(parser, "task", -1));
                        project.getProfiles().add(profile);
                        break;
                    case "Event":
                        Event event = new Event(intAttr(parser, "code", 0));
                        event.setPriority(intAttr(parser, "pri", 0));
                        // Only the exact text "true" sets abort; a missing attribute or any other
                        // text leaves it false.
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
                        // args is cast to StateTaskerContext, so a Condition belongs to the State
                        // opened last. The set is created on the first condition, and later ones
                        // are appended in document order.
                        StateTaskerContext conditioned = (StateTaskerContext) args;
                        if (conditioned.getConditionSet() == null) {
                            conditioned.setConditionSet(new ConditionSet());
                        }
                        conditioned.getConditionSet().getConditions().add(new Condition(parser.getAttributeValue(null, "lhs"),
                                parser.getAttributeValue(null, "op"), parser.getAttributeValue(null, "rhs")));
                        break;
                    case "Int":
                        // The arg object for index i comes from newArg and is cast to the class
                        // that matches its type.
                        TextArg intArg = (TextArg) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_INT);
                        String text = parser.nextText();
                        try {
                            // Trimmed text that parses as an int is stored as a number, and
                            // anything else is kept as the untrimmed text. For example, " 5 "
                            // gives 5, while "%n" or "5.5" stays text.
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
                        // TextUtils.split gives no items for empty text, so an empty App element
                        // adds no packages, while "a,b" adds two. Packages are added to any
                        // already in the list.
                        appArg.getPackages().addAll(Arrays.asList(TextUtils.split(parser.nextText().trim(), ",")));
                        break;
                    case "Plugin":
                        plugin = (PluginConfig) args.newArg(intAttr(parser, "i", 0), ArgList.ARG_PLUGIN);
                        // Each Plugin element starts a fresh Bundle, and its Extra children are
                        // stored as strings whatever type they had when written.
                        plugin.setBundle(new Bundle());
                        break;
                    case "Extra":
                        plugin.getBundle().putString(parser.getAttributeValue(null, "k"), parser.nextText());
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            // Parser errors are rethrown as IOException, so read has a single checked failure
            // type.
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
            // Each project is written with its properties first, then its tasks, then its
            // profiles, each nested inside its parent as read expects.
            xml.startTag(null, "Project").attribute(null, "id", String.valueOf(project.getId())).attribute(null, "name", project.getName());
            for (Map.Entry<String, String> property : project.getProperties().entrySet()) {
                xml.startTag(null, "Property").attribute(null, "k", property.getKey()).text(property.getValue()).endTag(null, "Property");
            }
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
                    // A state without a ConditionSet writes no Condition elements and reads back
                    // with a null set.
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
                // Unset int, bool and app args are skipped, so their index does not appear in the
                // XML. Strings are always written, and an empty one becomes an empty Str.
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
                            // Every extra is written as String.valueOf of its value, so a number
                            // or boolean comes back from read as text; for example, 3 becomes "3".
                            xml.startTag(null, "Extra").attribute(null, "k", key).text(String.valueOf(bundle.get(key))).endTag(null, "Extra");
                        }
                        xml.endTag(null, "Plugin");
                    }
                    break;
            }
        }
    }

    /** New data with one empty project (the default project's name). */
    public static TaskerData getNewWithEmptyProject(Context context) {
        TaskerData data = new TaskerData();
        // Id 1 matches the id that importData gives a default project when none exists.
        data.projects.add(new Project(1, context.getString(R.string.default_project_name)));
        return data;
    }

    public Project getProjectAt(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return projects.get(index);
    }

    public TaskEntry getTaskByName(String name) {
        for (Project project : projects) {
            for (TaskEntry task : project.getTasks()) {
                // Names must match exactly, including case; the first task in project order wins.
                if (task.getName().equals(name)) {
                    return task;
                }
            }
        }
        return null;
    }

    public Profile getProfileByName(String name) {
        for (Profile profile : getProfiles()) {
            if (profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public Project getProjectByName(String name) {
        for (Project project : projects) {
            if (project.getName().equals(name)) {
                return project;
            }
        }
        return null;
    }

    public void deleteProfile(int id) {
        for (Project project : projects) {
            // An explicit iterator lets matches be removed during the walk. Every profile with the
            // id is removed, in every project, not only the first one.
            for (Iterator<Profile> profiles = project.getProfiles().iterator(); profiles.hasNext(); ) {
                if (profiles.next().getId() == id) {
                    profiles.remove();
                }
            }
        }
    }

    /**
     * Deletes the project of that name; without withContents its profiles and tasks move to the
     * first project left. (The package manager is the callers'; this data needs none.)
     */
    public void deleteProject(PackageManager packageManager, String name, boolean withContents) {
        Project project = getProjectByName(name);
        if (project == null) {
            return;
        }
        projects.remove(project);
        // Moved items go to whichever project is now first, and their ids are kept. If the deleted
        // project was the only one, its contents are dropped along with it.
        if (!withContents && !projects.isEmpty()) {
            projects.get(0).getTasks().addAll(project.getTasks());
            projects.get(0).getProfiles().addAll(project.getProfiles());
        }
    }

    /**
     * The permissions the profiles' events and states need (those the app lacks, when
     * onlyMissing), each with the name of the first profile that needs it; those in exclude are
     * left out.
     */
    public Map<String, String> getPermissions(Context context, Set<String> exclude, boolean onlyMissing) {
        // LinkedHashMap keeps the order in which profiles first asked for each permission.
        Map<String, String> needed = new LinkedHashMap<>();
        for (Profile profile : getProfiles()) {
            String[] permissions = null;
            // The event is used first: a profile's state is asked only when the profile has no
            // known event. Codes the registries do not hold give no permissions.
            if (profile.getEvent() != null && EventRegistry.containsEvent(profile.getEvent().getCode())) {
                permissions = EventRegistry.getEvent(profile.getEvent().getCode()).getPermissions(context, null);
            } else if (profile.getState() != null && StateRegistry.hasState(profile.getState().getCode())) {
                permissions = StateRegistry.getState(profile.getState().getCode()).getPermissions(context, null);
            }
            for (String permission : permissions != null ? permissions : new String[0]) {
                // The first profile to need a permission keeps its name. The granted check runs
                // last and only when onlyMissing is set, so excluded or repeated permissions skip
                // it. For example, if two profiles both need the same permission, it maps to the
                // first profile's name.
                if (!exclude.contains(permission) && !needed.containsKey(permission)
                        && !(onlyMissing && new PermissionChecker(context, 0, permission).isGranted())) {
                    needed.put(permission, profile.getName());
                }
            }
        }
        return needed;
    }

    /** The data as it is to be saved. */
    public TaskerData prepareToSave(Context context) {
        // This returns the same instance, so changes made through the result also change this
        // data.
        return this;
    }

    /**
     * Saves the data (save(context)); the device, resources, time and flags stamp a save, which
     * this data format does not keep.
     */
    public void save(Context context, String deviceId, Resources resources, long time, boolean backup, boolean notify) {
        save(context);
    }

    /** The item alone as shared data (see the class comment); a profile takes its task from "from", when given. */
    public static TaskerData of(Importable item, TaskerData from) {
        TaskerData data = new TaskerData();
        if (item instanceof Project) {
            // The project object itself is added, not a copy, so writing the result reflects any
            // later edits to it.
            data.projects.add((Project) item);
            return data;
        }
        // The empty name marks the wrapper, so getSharedItem looks inside it instead of returning
        // the project.
        Project wrapper = new Project(0, "");
        if (item instanceof Profile) {
            // The task is looked up in from by the profile's task id. With no from or no such
            // task, the profile is shared alone and its task id matches nothing in the shared
            // data.
            TaskEntry task = from != null ? from.getTaskById(((Profile) item).getTaskId()) : null;
            if (task != null) {
                wrapper.getTasks().add(task);
            }
            wrapper.getProfiles().add((Profile) item);
        } else {
            wrapper.getTasks().add((TaskEntry) item);
        }
        data.projects.add(wrapper);
        return data;
    }

    /** The item a shared data holds: its project when named, else the project's profile, else its task. */
    public Importable getSharedItem() {
        if (projects.isEmpty()) {
            return null;
        }
        Project project = projects.get(0);
        // TextUtils.isEmpty treats null as empty, so a project read without a name attribute is
        // also handled as a wrapper.
        if (!TextUtils.isEmpty(project.getName())) {
            return project;
        }
        // A profile comes before a task because of puts a profile's task beside it in the same
        // wrapper.
        if (!project.getProfiles().isEmpty()) {
            return project.getProfiles().get(0);
        }
        return project.getTasks().isEmpty() ? null : project.getTasks().get(0);
    }

    public String toXml() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // write encodes as UTF-8, so the bytes are decoded with the same charset.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The item, with what it needs from this data, as a data URL (see ShareUrls); flags are Base64's. */
    public String getAsUrl(Context context, Importable item, int base64Flags) {
        // The prefix names the item's kind, and the Base64 payload is the whole wrapper XML from
        // of. importFromUrl must use the same flags to decode it.
        return ShareUrls.getPrefix(item) + Base64.encodeToString(of(item, this).toXml().getBytes(StandardCharsets.UTF_8), base64Flags);
    }

    /** Imports the item of a data URL (its Base64 read with the flags) into this data. */
    public ImportResult importFromUrl(Context context, String url, int base64Flags) throws IOException {
        String data = ShareUrls.getData(url);
        // Text without a data prefix, including a share link, gives an error result instead of
        // throwing.
        if (data == null) {
            return new ImportResult(null, R.string.dc_import_not_data_url);
        }
        return importData(context, Base64.decode(data, base64Flags));
    }

    /** Imports the item of a file or stream: the data format, or a data URL as text. */
    public ImportResult importFromContentUri(Context context, Uri uri, int base64Flags) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole stream is read into memory in 8192-byte chunks before the code decides how to
        // parse it.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
        }
        // The trimmed text is used only for the prefix test and the URL path; the XML path parses
        // the original bytes.
        String text = bytes.toString("UTF-8").trim();
        return ShareUrls.getData(text) != null ? importFromUrl(context, text, base64Flags) : importData(context, bytes.toByteArray());
    }

    private ImportResult importData(Context context, byte[] data) throws IOException {
        // Parse failures propagate as IOException; an empty or item-less document gives the
        // nothing-to-import result.
        TaskerData shared = read(new ByteArrayInputStream(data));
        Importable item = shared.getSharedItem();
        if (item == null) {
            return new ImportResult(null, R.string.dc_import_nothing);
        }
        if (item instanceof Project) {
            Project source = (Project) item;
            // A project comes in as a new project with the next free project id, and its
            // properties are copied over.
            Project project = new Project(nextId(projects), source.getName());
            project.getProperties().putAll(source.getProperties());
            projects.add(project);
            // This maps each old task id to its new one so profiles can be relinked; a profile
            // whose task is not in the project gets -1. For example, an old task 3 copied as 12
            // turns task 3 into 12.
            Map<Integer, Integer> taskIds = new HashMap<>();
            for (TaskEntry task : source.getTasks()) {
                taskIds.put(task.getId(), addTask(task, project));
            }
            for (Profile profile : source.getProfiles()) {
                Integer taskId = taskIds.get(profile.getTaskId());
                addProfile(profile, taskId != null ? taskId : -1, project);
            }
            return new ImportResult(project, 0);
        }
        // A task or profile goes into the first project, and the default project is created first
        // when there is none.
        if (projects.isEmpty()) {
            projects.add(new Project(1, context.getString(R.string.default_project_name)));
        }
        Project project = projects.get(0);
        if (item instanceof Profile) {
            Profile source = (Profile) item;
            TaskEntry task = shared.getTaskById(source.getTaskId());
            // The profile's task is copied first so that the new profile links to the copy's new
            // id, not the id it had in the shared data.
            return new ImportResult(addProfile(source, task != null ? addTask(task, project) : -1, project), 0);
        }
        int taskId = addTask((TaskEntry) item, project);
        return new ImportResult(getTaskById(taskId), 0);
    }

    /** A copy of the task with a new id in the project; gives the id. */
    private int addTask(TaskEntry source, Project project) {
        // Task ids are drawn from all projects, not just the target one, so the new id is unique
        // across the whole data.
        List<TaskEntry> all = new ArrayList<>();
        for (Project each : projects) {
            all.addAll(each.getTasks());
        }
        TaskEntry task = new TaskEntry(nextId(all), source.getName());
        // The Action objects are shared with the source, not copied, so both tasks hold the same
        // action instances.
        task.getActions().addAll(source.getActions());
        project.getTasks().add(task);
        return task.getId();
    }

    private Profile addProfile(Profile source, int taskId, Project project) {
        // Event and State objects are shared with the source rather than copied; only the id and
        // the task link passed in are new.
        Profile profile = new Profile(nextId(getProfiles()), source.getName());
        profile.setEnabled(source.isEnabled());
        profile.setEvent(source.getEvent());
        profile.setState(source.getState());
        profile.setTaskId(taskId);
        project.getProfiles().add(profile);
        return profile;
    }

    /** One more than the highest id of the items (tasks, profiles or projects). */
    private static int nextId(List<?> items) {
        int max = 0;
        for (Object item : items) {
            // Anything that is not a TaskEntry or Profile is cast to Project, so the list must
            // hold only these three kinds.
            int id = item instanceof TaskEntry ? ((TaskEntry) item).getId() : item instanceof Profile ? ((Profile) item).getId() : ((Project) item).getId();
            max = Math.max(max, id);
        }
        // An empty list gives 1, and ids 1, 4 and 2 give 5.
        return max + 1;
    }

    private static int intAttr(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        // A present attribute must be a decimal int, and non-numeric text throws
        // NumberFormatException out of read; a missing attribute gives the default.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }
}
