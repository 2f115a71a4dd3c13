/*
 * Stand-in for the file picker library's picker screen (package com.filepicker, not a published
 * package name; no registry serves it). Written from the app's callers: started for a result with
 * the Configurations extra "CONFIGS"; returns RESULT_OK with the ParcelableArrayList<MediaFile>
 * extra "MEDIA_FILES". It lists, newest first, the files in external storage that the
 * configuration shows (pictures, videos, files with the given suffixes; empty ones skipped if
 * asked), marks the ones already selected, lets the user tick up to maxSelection of them (with one
 * allowed, a new tick replaces the old), and the done button returns the ticked files.
 */
package com.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.filepicker.config.Configurations;
import com.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ListView list;
    private TextView title;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) configs = new Configurations.Builder().build();
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#FF424242"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setPadding(16 * dp, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView done = new TextView(this);
        done.setText("Done");
        done.setTextColor(Color.WHITE);
        done.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        done.setOnClickListener(v -> done());
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56 * dp));
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onTick(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateTitle();
        if (configs.checkPermission && Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void load() {
        new Thread(() -> {
            List<File> found = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), found, 0);
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            runOnUiThread(() -> {
                files.clear();
                files.addAll(found);
                adapter.clear();
                for (File f : files) adapter.add(f.getName() + "\n" + Formatter.formatShortFileSize(this, f.length()) + "  " + f.getParent());
                for (int i = 0; i < files.size(); i++) {
                    for (MediaFile m : configs.selectedMediaFiles) {
                        if (files.get(i).getAbsolutePath().equals(m.getPath())) list.setItemChecked(i, true);
                    }
                }
                updateTitle();
            });
        }).start();
    }

    /** Collects the files below dir that the configuration shows, skipping hidden folders and Android/. */
    private void scan(File dir, List<File> out, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > 8) return;
        for (File f : children) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                if (!(depth == 0 && name.equals("android"))) scan(f, out, depth + 1);
                continue;
            }
            if (configs.skipZeroSizeFiles && f.length() == 0) continue;
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            if ((configs.showImages && IMAGES.contains(ext)) || (configs.showVideos && VIDEOS.contains(ext))
                    || (configs.showFiles && Arrays.asList(configs.suffixes).contains(ext))) {
                out.add(f);
            }
        }
    }

    private void onTick(int position) {
        List<Integer> ticked = ticked();
        if (configs.maxSelection > 0 && ticked.size() > configs.maxSelection) {
            if (configs.maxSelection == 1) {
                for (int i : ticked) list.setItemChecked(i, i == position);
            } else {
                list.setItemChecked(position, false);
                Toast.makeText(this, "Max " + configs.maxSelection, Toast.LENGTH_SHORT).show();
            }
        }
        updateTitle();
    }

    private List<Integer> ticked() {
        List<Integer> out = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) out.add(checked.keyAt(i));
        }
        return out;
    }

    private void updateTitle() {
        int n = list.getCheckedItemCount();
        title.setText(configs.maxSelection > 0 ? n + "/" + configs.maxSelection : String.valueOf(n));
    }

    private void done() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        for (int i : ticked()) picked.add(new MediaFile(files.get(i).getName(), files.get(i).getAbsolutePath()));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
        finish();
    }
}
