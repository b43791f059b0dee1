/*
 * Shows the system fonts in a two-column grid and marks the one whose path matches the saved font
 * style. onCreateView shows a progress bar and starts a background thread that loads the fonts and
 * flags the selected one. That thread then sends a message to a Handler bound to the looper of the
 * thread that built the fragment. The Handler builds the layout manager, the margin decoration and
 * the FontSelectionAdapter, then hides the progress bar. fontItems is written on the worker thread
 * and read by the Handler only after the message is sent.
 */
package com.elrolia.emoji.keyboard.font2;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elrolia.emoji.keyboard.font.FontItem;
import com.elrolia.emoji.keyboard.font.FontUtils;
import com.elrolia.emoji.keyboard.sectioned.font.FontSelectionAdapter;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class FontSelectFragment extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FontSelectionAdapter adapter;
    private ArrayList<FontItem> fontItems = new ArrayList<>();
    private ProgressBar progressBar;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            // If the fragment has been detached by the time the fonts finish loading, nothing is
            // built and the message is dropped.
            if (activity == null || fontItems == null) {
                return false;
            }
            layoutManager = new GridLayoutManager(activity, 2);
            adapter = new FontSelectionAdapter(activity, fontItems);
            recyclerView.setLayoutManager(layoutManager);
            // The dimension is read only while the fragment is added; otherwise 10 px is used.
            int itemMargin = isAdded() ? getResources().getDimensionPixelSize(R.dimen.font_item_margin) : 10;
            recyclerView.addItemDecoration(new MarginDecoration(itemMargin));
            recyclerView.setAdapter(adapter);
            adapter.attachLayoutManager(layoutManager);
            progressBar.setVisibility(View.GONE);
            return false;
        }
    });


    private Runnable loadFontsTask = new Runnable() {
        @Override
        public void run() {
            // The loaded list replaces the initial empty one. This happens before the message is
            // sent, so the Handler never sees a partly filled field.
            fontItems = FontUtils.loadSystemFonts();
            // handle select

            String selectedFontPath = ImePrefs.getFontStylePath();
            // A null or empty saved path leaves every font unselected. The break marks only the
            // first font with a matching path.
            if (!TextUtils.isEmpty(selectedFontPath)) {
                for (FontItem font : fontItems) {
                    if (selectedFontPath.equals(font.getPath())) {
                        font.setSelected(true);
                        break;
                    }
                }
            }

            // The message's what value is not read; the Handler rebuilds the grid on any message.
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_font, container, false);

        recyclerView = rootView.findViewById(R.id.font_select_recyclerview);
        progressBar = rootView.findViewById(R.id.font_select_progressbar);

        progressBar.setVisibility(View.VISIBLE);
        new Thread(loadFontsTask).start();

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        return rootView;
    }

    /**
     * grid item margin
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item at position 0 gets no offsets. Every other item gets the margin on all four
            // sides, so two such neighbours are 2 × margin apart, for example 20 px with a 10 px
            // margin.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = margin;
                outRect.bottom = margin;
                outRect.left = margin;
                outRect.right = margin;
            }
        }
    }

}
