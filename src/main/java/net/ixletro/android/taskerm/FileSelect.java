/*
 * Lets the user walk the file system one folder at a time in a single ListView, and returns the
 * chosen path in the result's "path" extra. show refills the entries list and a parallel list of
 * names, keeping each entry at the same index in both. pick then decides from the tapped entry
 * whether to open it or to finish.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file (or a folder) by walking the folders from a start folder (the app's files when not
 * given). The result's "path" is the file's absolute path.
 */
public class FileSelect extends Activity {
    public enum Type {
        File,
        Dir
    }

    private File dir;
    private Type type;
    private final List<File> entries = new ArrayList<>();
    private ListView list;

    public static Intent createIntent(Context context, Type type, String startDir) {
        return new Intent(context, FileSelect.class).putExtra("type", type.name()).putExtra("dir", startDir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type extra is required; createIntent always sets it.
        type = Type.valueOf(getIntent().getStringExtra("type"));
        String start = getIntent().getStringExtra("dir");
        dir = start != null ? new File(start) : getFilesDir();
        list = new ListView(this);
        list.setId(R.id.file_list);
        list.setOnItemClickListener((parent, view, position, id) -> pick(entries.get(position)));
        setContentView(list);
        show(dir);
    }

    private void show(File folder) {
        dir = folder;
        setTitle(folder.getAbsolutePath());
        entries.clear();
        // The parent comes first and is shown as ".."; a root folder has no parent.
        if (folder.getParentFile() != null)
            entries.add(folder.getParentFile());
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that cannot be read, which leaves only the parent in
        // the list.
        if (files != null) {
            Arrays.sort(files);
            entries.addAll(Arrays.asList(files));
        }
        List<String> names = new ArrayList<>();
        for (File file : entries)
            names.add(file.equals(folder.getParentFile()) ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
        // In Dir mode, "." at index 0 stands for the folder itself, and the folder is also put at
        // index 0 of entries so the two lists stay aligned.
        if (type == Type.Dir)
            names.add(0, ".");
        if (type == Type.Dir)
            entries.add(0, folder);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void pick(File file) {
        // A folder opens, except the current folder in Dir mode: that is the "." pick, and it is
        // returned.
        if (file.isDirectory() && !(type == Type.Dir && file.equals(dir))) {
            show(file);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
