/*
 * Builds the content of a dialog that lists a course's word groups and lets the user download,
 * pause or delete each group's media files. initView inflates the layout, sets up the RecyclerView
 * and registers a listener with the DownloadManager singleton. That listener writes progress and
 * delete results back into wordCaches by group id. setCourseTable must run after construction to
 * load the groups and fill the title, and setDialog must run before the close button is tapped,
 * since onClick cancels that dialog. The adapter derives each row's icon, bar and label from the
 * group's downloadStatus and progress, and a tap on a row's status icon drives the manager.
 */
package com.zaldarel.foreigners.download;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.DownloadStatus;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.source.database.WordCacheHelper;
import com.zaldarel.foreigners.util.NetworkUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载缓存组词内容
 */
public class DownloadDialogView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View contentView;
    private ImageView closeButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private WordCacheAdapter adapter;
    private Dialog dialog;
    private CourseTable courseTable;
    /**
     * Kept in a field and handed to the manager, which holds one listener at a time, so the dialog
     * view built most recently receives every callback.
     */
    private DownloadManager.DownloadListener2 downloadListener;

    /**
     * Shared by the adapter, the row click handlers and the listener callbacks. It starts empty
     * and is replaced as a whole by setCourseTable, so the positions returned by updateProgress
     * and resetProgress always index the list currently shown.
     */
    private List<WordCacheTable> wordCaches = new ArrayList<>();

    public DownloadDialogView(Context context) {
        super(context);
        this.initView(context);
    }

    public DownloadDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public DownloadDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Called by every constructor. The inflated layout is added as a child of this RelativeLayout.
     * Because it is inflated with a null root, its own layout params are dropped, which is why
     * explicit WRAP_CONTENT params are passed to addView.
     */
    public void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_download, null);
        closeButton = contentView.findViewById(R.id.title_close);
        titleView = contentView.findViewById(R.id.title_content);
        closeButton.setOnClickListener(this);

        recyclerView = contentView.findViewById(R.id.recycler_word_cache_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WordCacheAdapter(this.context);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this.context, R.drawable.word_cache_list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Change animations are turned off so that the notifyItemChanged sent on each progress
        // callback rebinds the row in place instead of cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);

        // Each callback turns a group id into a list position. A position of -1 means the group is
        // not in the list shown, and then no row is refreshed.
        downloadListener = new DownloadManager.DownloadListener2() {
            @Override
            public void onProgress(long id, int progress) {
                int pos = updateProgress(id, progress);
                if (adapter != null && pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }

            @Override
            public void onDeleteResult(long id, boolean success) {
                if (success) {
                    // The row's table is the same object that was passed to deleteCache, which has
                    // already set its status to BEGIN. With progress zeroed, bindHolder falls to
                    // the progress == 0 case and shows the download icon again.
                    int pos = resetProgress(id);
                    if (adapter != null && pos >= 0) {
                        adapter.notifyItemChanged(pos);
                    }
                } else {
                    Toasts.show("删除失败");
                    // A full rebind is needed to undo the click-time swap of the status icon for
                    // the delete spinner, because bindHolder resets both views.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        DownloadManager.getInstance().setListener(downloadListener);
    }

    /**
     * 更新当前下载进度
     */
    public int updateProgress(long id, int progress) {
        // Looks up the group by id and returns its index, or -1 if no group matches. Progress only
        // ever rises: a callback of 40 after 60 keeps 60. The matched group is set to DOWNLOADING,
        // and to COMPLETE once its progress reaches 100.
        for (int i = 0; i < wordCaches.size(); i++) {
            WordCacheTable cache = wordCaches.get(i);
            if (cache.id == id) {
                cache.downloadStatus = DownloadStatus.DOWNLOADING;
                if (progress > cache.progress) {
                    cache.progress = progress;
                }
                Log.d("downloadWord", " progress=" + cache.progress);
                if (cache.progress == 100) {
                    cache.downloadStatus = DownloadStatus.COMPLETE;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除后，重置该组词进度
     */
    public int resetProgress(long id) {
        // Uses the same id lookup as updateProgress, but only zeroes progress and leaves
        // downloadStatus as it is.
        for (int i = 0; i < wordCaches.size(); i++) {
            WordCacheTable cache = wordCaches.get(i);
            if (cache.id == id) {
                cache.progress = 0;
                return i;
            }
        }
        return -1;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setCourseTable(CourseTable courseTable) {
        this.courseTable = courseTable;
        // courseTable must not be null. Its word count is passed as a string into the title
        // format.
        titleView.setText(context.getString(R.string.word_cache_title, courseTable.total_words + ""));
        // The newly loaded list replaces the old one. The adapter reads it through getItemCount,
        // so the full notifyDataSetChanged below is required.
        wordCaches = WordCacheHelper.getWordCaches(courseTable);
        // Marks the group the manager is downloading, if any, as DOWNLOADING. A dialog opened in
        // the middle of a download therefore shows the spinner icon and the bar. Passing 0 never
        // lowers the stored progress.
        updateProgress(DownloadManager.getInstance().getCurrentTableId(), 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_close) {
            // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
            dialog.cancel();
        }
    }

    /**
     * The adapter holds no data of its own; it reads the enclosing view's wordCaches directly.
     */
    private class WordCacheAdapter extends RecyclerView.Adapter<WordCacheHolder> {

        LayoutInflater inflater;

        public WordCacheAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public WordCacheHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(WordCacheHolder holder, int position) {
            bindHolder(holder, position);
        }

        public WordCacheHolder createHolder(ViewGroup parent, int viewType) {
            return new WordCacheHolder(inflater.inflate(R.layout.item_download_list, parent, false));
        }

        public void bindHolder(WordCacheHolder holder, int position) {
            // Visibility, text and colour are all reset first because holders are recycled.
            // Without this, a holder left showing the delete spinner or the completed colour would
            // carry it over to another row.
            final WordCacheTable table = wordCaches.get(position);
            holder.deleteProgressView.setVisibility(GONE);
            holder.statusView.setVisibility(VISIBLE);
            // The label shows the range of words in the group. For example, first 21 and total 10
            // give 21 and 21 + 10 - 1 = 30.
            holder.nameView.setText(context.getString(R.string.word_cache_item_name, "" + table.first, "" + (table.first + table.total - 1)));
            holder.nameView.setTextColor(getResources().getColor(R.color.cache_item_normal_color));

            // DOWNLOADING and PAUSE rows both show the bar. For any other status, progress 0 means
            // not started. Progress 100 means downloaded, shown with the delete icon, a suffix and
            // the completed colour. Any value in between is drawn like a paused row with its bar.
            if (table.downloadStatus == DownloadStatus.DOWNLOADING) {
                holder.statusView.setImageResource(R.mipmap.word_cache_downloading);
                holder.progressView.setVisibility(VISIBLE);
                holder.progressView.setProgress(table.progress);
            } else if (table.downloadStatus == DownloadStatus.PAUSE) {
                holder.statusView.setImageResource(R.mipmap.word_cache_pause);
                holder.progressView.setVisibility(VISIBLE);
                holder.progressView.setProgress(table.progress);
            } else {
                if (table.progress == 0) {
                    holder.statusView.setImageResource(R.mipmap.word_cache_download);
                    holder.progressView.setVisibility(GONE);
                } else if (table.progress == 100) {
                    holder.statusView.setImageResource(R.mipmap.word_cache_delete);
                    holder.progressView.setVisibility(GONE);
                    // Appends the suffix to the range text that was set above.
                    holder.nameView.setText(holder.nameView.getText() + "(已下载)");
                    holder.nameView.setTextColor(getResources().getColor(R.color.cache_item_complete_color));
                } else {
                    holder.statusView.setImageResource(R.mipmap.word_cache_pause);
                    holder.progressView.setVisibility(VISIBLE);
                    holder.progressView.setProgress(table.progress);
                }
            }
        }

        @Override
        public int getItemCount() {
            return wordCaches == null ? 0 : wordCaches.size();
        }
    }

    /**
     * Each holder reads its position with getLayoutPosition when the tap happens, not when it is
     * bound, so the tap acts on the table at that position in the current list.
     */
    private class WordCacheHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView statusView;
        public ProgressBar progressView;
        public ProgressBar deleteProgressView;

        public WordCacheHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.word_cache_name);
            statusView = itemView.findViewById(R.id.word_cache_status);
            progressView = itemView.findViewById(R.id.word_cache_progress);
            deleteProgressView = itemView.findViewById(R.id.word_cache_delete_progress);
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bounds check covers a position beyond the end of a list that
                    // setCourseTable has since replaced.
                    if (wordCaches != null && getLayoutPosition() < wordCaches.size()) {
                        final WordCacheTable table = wordCaches.get(getLayoutPosition());
                        // Pausing calls cancelAll, which pauses every FileDownloader task and
                        // clears the manager's state. The progress already saved on the table is
                        // kept, so a later start reports again only once the new count passes it.
                        if (table.downloadStatus == DownloadStatus.DOWNLOADING) {
                            table.downloadStatus = DownloadStatus.PAUSE;
                            DownloadManager.getInstance().cancelAll();
                        } else if (table.downloadStatus == DownloadStatus.PAUSE) {
                            // Only one group may download at a time, and the manager's downloading
                            // flag is the gate.
                            if (DownloadManager.getInstance().isDownloading()) {
                                Toasts.show("当前正在下载，请下载完后再开始");
                                return;
                            }
                            // 网络类型不是 1（WiFi）时先弹窗确认
                            if (NetworkUtil.getNetworkType(context) != 1) {
                                showWifiDialog(table);
                            } else {
                                // Records an analytics event, then starts the download exactly as
                                // the dialog's confirm button does.
                                MobclickAgent.onEvent(context, "E01_A10");
                                table.downloadStatus = DownloadStatus.DOWNLOADING;
                                DownloadManager.getInstance().startDownload(table);
                                adapter.notifyItemChanged(getLayoutPosition());
                            }
                        } else {
                            if (table.progress == 100) {
                                // Deletion runs in the background. The row swaps its icon for a
                                // delete spinner now, and onDeleteResult rebinds the row later.
                                // The return skips the rebind at the end, which would otherwise
                                // hide the spinner at once.
                                DownloadManager.getInstance().deleteCache(table);
                                statusView.setVisibility(GONE);
                                deleteProgressView.setVisibility(VISIBLE);
                                return;
                            } else {
                                // Uses the same one-at-a-time gate as the PAUSE branch, and the
                                // same network check follows.
                                if (DownloadManager.getInstance().isDownloading()) {
                                    Toasts.show("请等待上一个组词下载完成");
                                    return;
                                }
                                if (NetworkUtil.getNetworkType(context) != 1) {
                                    showWifiDialog(table);
                                } else {
                                    table.downloadStatus = DownloadStatus.DOWNLOADING;
                                    DownloadManager.getInstance().startDownload(table);
                                    adapter.notifyItemChanged(getLayoutPosition());
                                }
                            }
                        }

                        // Reached only by branches that did not return early.
                        adapter.notifyItemChanged(getLayoutPosition());
                    }
                }
            });
        }

        /**
         * Asks for confirmation before downloading on a network other than type 1. The first
         * button records the analytics event and starts the download the same way as the direct
         * path. The second button's handler does nothing by itself.
         */
        public void showWifiDialog(final WordCacheTable table) {
            new CommonDialog(context,
                    R.style.common_dialog_style)
                    .setContent(context.getString(R.string.not_wifi_tip))
                    .setOneButton(context.getString(R.string.not_wifi_tip_btn_1), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "E01_A10");
                            table.downloadStatus = DownloadStatus.DOWNLOADING;
                            DownloadManager.getInstance().startDownload(table);
                            // getLayoutPosition is read when the button is tapped, which may be
                            // well after the dialog was shown.
                            adapter.notifyItemChanged(getLayoutPosition());
                        }
                    })
                    .setTwoButton(context.getString(R.string.pour_amount_dialog_btn_2), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }
}
