/*
 * Grid picker that queries MediaStore for files whose MIME type is in the requested list, newest
 * first, and lets the user toggle up to maxSelectable of them. onCreate reads the theme, the limit
 * and the types from the Intent built by SelectionCreator, fills paths once, and then wires the
 * grid and the done button. The adapter reads the shared paths and selected lists on each redraw.
 * Done returns the selected paths, in pick order, with RESULT_OK.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import org.solmera.plugin.image.R;
import org.solmera.plugin.image.media.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页：列出 MediaStore 中所选类型的文件（新的在前），最多选 maxSelectable 个，
 * 完成时把所选文件的路径交回（Matisse.obtainPathResult）
 */
public class MediaPickerActivity extends AppCompatActivity {

    /**
     * Every listed file path in query order. It is filled once by loadMedia and indexed by grid
     * position.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Selected paths in pick order. It is an ArrayList so that it can go straight into the result
     * Intent.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxSelectable;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to take effect. A value
        // of 0 means none was given, so the manifest theme stays.
        int theme = getIntent().getIntExtra(SelectionCreator.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_picker);
        // Falls back to 1 when the extra is missing. SelectionCreator already raises lower values
        // to 1.
        maxSelectable = getIntent().getIntExtra(SelectionCreator.EXTRA_MAX_SELECTABLE, 1);
        // A missing types extra gives null, which loadMedia treats as no filter.
        loadMedia(getIntent().getStringArrayListExtra(SelectionCreator.EXTRA_MIME_TYPES));

        // Each cell is a quarter of the screen width, e.g. 270 px on a 1080 px screen. This size
        // is used both for the cell layout and for the thumbnail request.
        final int size = getResources().getDisplayMetrics().widthPixels / 4;
        final MediaAdapter adapter = new MediaAdapter(size);
        GridView grid = findViewById(R.id.media_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a selected path removes it. An unselected path is added only while the
                // count is below the limit; otherwise a toast names the limit. E.g. with a limit
                // of 3 and 3 picked, a fourth tap only shows the toast.
                String path = paths.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxSelectable) {
                    selected.add(path);
                } else {
                    Toast.makeText(MediaPickerActivity.this, getString(R.string.media_max_selectable, maxSelectable), Toast.LENGTH_SHORT).show();
                }
                // Redraws every cell so the highlight follows the change.
                adapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
        doneButton = findViewById(R.id.media_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes right after this, so the selected list placed in the
                // result is not changed afterwards.
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected));
                finish();
            }
        });
        // Sets the starting state: disabled, because nothing is selected yet.
        updateDoneButton();
    }

    private void loadMedia(List<String> mimeTypes) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        // Queries the external Files table sorted by DATE_ADDED descending and filters by exact
        // MIME type in Java. try-with-resources closes the cursor, and a null cursor ends the loop
        // at once.
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(1);
                // Rows without a path or a MIME type are skipped. A null mimeTypes lets every row
                // through, while an empty list lets none through.
                if (path != null && mimeType != null && (mimeTypes == null || mimeTypes.contains(mimeType))) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void updateDoneButton() {
        // Done stays disabled until at least one item is selected. Its label is formatted with the
        // selected count and the limit.
        doneButton.setEnabled(!selected.isEmpty());
        doneButton.setText(getString(R.string.media_done, selected.size(), maxSelectable));
    }

    /**
     * Adapter over the shared paths list, where size is the cell side in pixels.
     */
    private class MediaAdapter extends BaseAdapter {
        private final int size;

        MediaAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView when the grid supplies one. Only new views get their
            // size and scale type set.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = paths.get(position);
            // Reads the engine stored in a static field by SelectionCreator.forResult. When none
            // is set, no thumbnail is requested.
            ImageEngine engine = SelectionCreator.imageEngine;
            if (engine != null) {
                engine.loadThumbnail(view, path, size);
            }
            boolean checked = selected.contains(path);
            // Selected cells get 8 px padding over a blue background, which shows as a frame
            // around the thumbnail. Unselected cells are reset so that recycled views drop the
            // highlight.
            view.setPadding(checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0);
            view.setBackgroundColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            return view;
        }
    }
}
