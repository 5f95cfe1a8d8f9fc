/*
 * Shows a bottom-sheet dialog that lists words related to one etyma, sized to three fifths of the
 * screen height. onCreate reads the EtymaDetail and an excluded word id from the arguments, or
 * from the bundle that onSaveInstanceState stored. onViewCreated binds the views and wraps
 * EtymaAdapter in a HeaderFooterAdapter whose header shows the etyma origin. loadWords then
 * queries the API on an IO thread and handles the result on the main thread. The fetched list is
 * kept in the words field, which EtymaAdapter reads for its count and rows, and onDestroy disposes
 * the request held in a CompositeDisposable.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.EtymaDetail;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EtymaDialogFragment extends BottomSheetDialogFragment {

    ImageView closeButton;
    TextView titleContent;
    RecyclerView recyclerView;
    ProgressBar loadingView;
    TextView noDataView;

    private CompositeDisposable disposables;
    private EtymaAdapter etymaAdapter;
    private EtymaHeaderView headerView;
    private HeaderFooterAdapter wrapperAdapter;

    private EtymaDetail etymaDetail;
    private ArrayList<WordTable> words;
    private String exceptWordId;


    /**
     * Returns the raw height in pixels of the window manager's default display, used below to size
     * the sheet.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style with the custom bottom-sheet theme; it is set in onCreate so it applies
        // before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        Bundle args;

        // After recreation the arguments come back from the "bundle" entry written by
        // onSaveInstanceState. Otherwise the fragment arguments are used, or an empty Bundle so
        // the reads below yield null.
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("bundle");
        } else {
            if (getArguments() == null) {
                args = new Bundle();
            } else {
                args = getArguments();
            }
        }

        // args can still be null here if the saved "bundle" entry is missing or was stored as null
        // because the fragment had no arguments.
        if (args != null) {
            // Both values stay null when absent. A null etymaDetail makes loadWords return early
            // and leaves the title and header text unset.
            etymaDetail = (EtymaDetail) args.getSerializable("ETYMA_DETAIL_KEY");
            exceptWordId = args.getString("ETYMA_EXCEPT_WORDID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the original arguments rather than the parsed fields, so onCreate re-reads the
        // same keys after recreation.
        outState.putBundle("bundle", getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_etyma, container, false);
        // Example: on a 1920-pixel-high display the root is 1920 * 3 / 5 = 1152 pixels tall;
        // integer division truncates any remainder.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getScreenHeight(getActivity()) * 3 / 5));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // bindViews must run first because it creates wrapperAdapter, loadingView and noDataView,
        // which the load callbacks use.
        bindViews(view);
        loadWords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers the case where loadWords returned early and never created the
        // CompositeDisposable; nulling it prevents a second dispose.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 根据词根数据，获取相关词数据
     */
    private void loadWords() {
        // Without an etyma there is nothing to query, so no analytics event is sent and no request
        // is made.
        if (etymaDetail == null) {
            return;
        }

        MobclickAgent.onEvent(ForeignersApp.instance, "E08_A19");

        // Each load gets a fresh CompositeDisposable. onSubscribe adds the request to it so
        // onDestroy can cancel it.
        disposables = new CompositeDisposable();
        // Queries by the etyma type and detail text plus exceptWordId. The network call runs on
        // the IO scheduler and the callbacks run on the main thread, so they can touch views.
        ForeignersApiService.INSTANCE.getEtymaList(etymaDetail.getType(), etymaDetail.getDetail(), exceptWordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(WordRespData list) {
                        // A null or empty response leaves words untouched and shows the no-data
                        // text. A non-empty one replaces words and notifies the wrapper so the
                        // rows rebind.
                        boolean showNoData = true;
                        loadingView.setVisibility(View.GONE);
                        if (list != null && list.list != null && list.list.size() > 0) {
                            // The cast requires the response list to be an ArrayList at runtime,
                            // otherwise it throws ClassCastException.
                            words = (ArrayList<WordTable>) list.list;
                            wrapperAdapter.notifyDataSetChanged();
                            showNoData = false;
                        }
                        if (showNoData) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only hides the spinner; neither a message nor the no-data text
                        // is shown.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Adapter over the fragment's words field. It is never set on the RecyclerView directly, only
     * through wrapperAdapter.
     */
    private class EtymaAdapter extends RecyclerView.Adapter<EtymaViewHolder> {
        LayoutInflater inflater;
        public EtymaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public EtymaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(EtymaViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns zero until the first non-empty response arrives, so only the header shows
            // while loading.
            return words == null ? 0 : words.size();
        }

        public EtymaViewHolder createHolder(ViewGroup parent, int viewType) {
            return new EtymaViewHolder(inflater.inflate(R.layout.item_dialog_fragment_etyma, parent, false));
        }

        public void bindHolder(EtymaViewHolder holder, int position) {
            WordTable wordTable = words.get(position);

            // A row whose word has no etyma or an empty explanation is hidden rather than removed,
            // so positions still line up with words.
            if (wordTable == null || wordTable.etyma == null || TextUtils.isEmpty(wordTable.etyma.getExplain())) {
                holder.etymaView.setVisibility(View.GONE);
            } else {
                holder.etymaView.setVisibility(View.VISIBLE);
                // Each visible row is tagged with this dialog's etyma detail text, alongside the
                // word's etyma, name and first meaning.
                holder.etymaView.setShowSpecialTag(true);
                holder.etymaView.setSpecialTagContent(etymaDetail.getDetail());
                holder.etymaView.bindEtyma(wordTable.etyma, wordTable.name, wordTable.getFirstTranslationsFirstMeans(false));
            }
        }
    }

    private class EtymaViewHolder extends RecyclerView.ViewHolder{
        public EtymaView etymaView;

        public EtymaViewHolder(View itemView) {
            super(itemView);

            etymaView = (EtymaView) itemView.findViewById(R.id.item_etymaView);
        }
    }

    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.title_close);
        titleContent = (TextView) view.findViewById(R.id.title_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.etyma_recycler_view);
        loadingView = (ProgressBar) view.findViewById(R.id.loading);
        noDataView = (TextView) view.findViewById(R.id.no_data_tv);

        // The title stays at its layout default when no etyma was passed.
        if (etymaDetail != null) {
            titleContent.setText(etymaDetail.getDetail());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EtymaDialogFragment.this.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with the activity context. setupRecycler wraps it, so it must exist before that
        // call.
        etymaAdapter = new EtymaAdapter(getActivity());

        setupRecycler();
    }

    private void setupRecycler() {
        // The wrapper, not etymaAdapter, is attached to the RecyclerView and is the adapter
        // notified when words arrive.
        wrapperAdapter = new HeaderFooterAdapter<>(etymaAdapter);

        headerView = new EtymaHeaderView(getActivity());
        if (etymaDetail != null) {
            headerView.setContent(etymaDetail.getOrigin());
        }

        wrapperAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the sheet dismiss it. The window does not resize for the soft keyboard
        // and uses the pop-up-from-bottom animation style.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setWindowAnimations(R.style.PopUpBottomAnimation);

        return dialog;
    }
}
