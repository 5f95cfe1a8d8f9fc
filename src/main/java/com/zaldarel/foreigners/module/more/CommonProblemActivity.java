/*
 * Fetches a list of common problems and shows their titles, and adds a title-bar action when the
 * server's refund config asks for it. initViews builds the title and a vertical RecyclerView. The
 * inner adapter has no list of its own and reads the activity's problemList field, so new data
 * reaches the screen by replacing that field and calling notifyDataSetChanged. onPostCreate starts
 * two independent requests that run on the io scheduler and report on the main thread, and both
 * subscriptions go into disposables, which onDestroy clears. Tapping a row opens
 * CommonProblemDetailActivity with the CommonProblem stored in that row's tag.
 */
package com.zaldarel.foreigners.module.more;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.CommonProblem;
import com.zaldarel.foreigners.data.bean.RefundConfig;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ProblemResp;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommonProblemActivity extends NewBaseActivity {
    /**
     * Holds the subscriptions of both requests. Clearing it in onDestroy disposes them, so a late
     * response is not delivered to a finished screen.
     */
    protected CompositeDisposable disposables;
    private LinearLayoutManager layoutManager;
    private CommonProblemAdapter adapter;
    /**
     * Stays null until the first usable response arrives, and while it is null the adapter reports
     * zero rows.
     */
    private List<CommonProblem> problemList;
    private TitleView titleView;
    private RecyclerView recyclerView;

    @Override
    protected void initViews() {
        // onPostCreate and the observers use disposables and the adapter, so both must exist before
        // any request is made.
        disposables = new CompositeDisposable();
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("常见问题");
        titleView.setDivideShow(false);
        recyclerView = findViewById(R.id.recycler_view_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonProblemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The question list and the refund config are fetched independently. Neither waits for the
        // other, so the title action may appear before or after the list fills.
        ForeignersApiService.INSTANCE.getQuestions().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProblemResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // The loading indicator is shown here and hidden in onNext, onError and
                        // onComplete, so it is hidden however the request ends.
                        showLoading(true);
                    }

                    @Override
                    public void onNext(ProblemResp problemResp) {
                        showLoading(false);
                        // A null response or a null question_list leaves the earlier list and the
                        // rows on screen unchanged.
                        if (problemResp != null && problemResp.question_list != null) {
                            problemList = problemResp.question_list;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });

        loadRefundConfig();
    }

    /**
     * onError and onComplete do nothing, so a failed request leaves the title's right side
     * untouched.
     */
    private void loadRefundConfig() {
        ForeignersApiService.INSTANCE.getRefundConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RefundConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RefundConfig refundConfig) {
                        showRefundEntry(refundConfig);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only a display value of exactly 1 shows the entry. A null config or any other value, such as
     * 0 or 2, clears the right text and passes a null listener.
     */
    private void showRefundEntry(final RefundConfig config) {
        if(config == null || config.display != 1){
            titleView.setRightText("",null);
            return;
        }

        // The final config is captured by the listener, so the dialog shows the content of the
        // response that enabled the entry.
        titleView.setRightText("我要退款", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonDialog(context, R.style.common_dialog_style)
                        .setContent(config.content)
                        .setConfirmButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against disposables not having been created by initViews.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    /**
     * Every method reads the outer problemList, so this adapter must be notified whenever that
     * field is replaced.
     */
    private class CommonProblemAdapter extends RecyclerView.Adapter<CommonProblemViewHolder> {
        LayoutInflater inflater;

        public CommonProblemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public CommonProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CommonProblemViewHolder createItemView(ViewGroup parent, int viewType) {
            return new CommonProblemViewHolder(inflater.inflate(R.layout.item_problem_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommonProblemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(CommonProblemViewHolder holder, int position) {
            // RecyclerView only binds positions below getItemCount, which is 0 while problemList
            // is null, so problemList is non-null here.
            CommonProblem problem = problemList.get(position);
            //将数据保存在itemView的Tag中，以便点击时进行获取
            holder.rootView.setTag(problem);

            holder.titleText.setText(problem.title);

            // Only the last row hides its divider. With 3 problems, positions 0 and 1 show it and
            // position 2 does not.
            if (position < (getItemCount() - 1)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return problemList != null ? problemList.size() : 0;
        }
    }


    private class CommonProblemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public View divider;
        public View rootView;

        public CommonProblemViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder and reads the tag at click time, so a
            // recycled view opens whichever problem was bound to it last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonProblem problem = (CommonProblem) v.getTag();
                    if (problem != null) {
                        Intent intent = new Intent(context, CommonProblemDetailActivity.class);
                        // The detail screen reads this back with getSerializableExtra under the
                        // same key.
                        intent.putExtra(CommonProblemDetailActivity.EXTRA_PROBLEM_KEY, problem);
                        startActivity(intent);
                    }
                }
            });
            rootView = itemView;
            titleText = itemView.findViewById(R.id.problem_title);
            divider = itemView.findViewById(R.id.problem_divider);
        }
    }
}
