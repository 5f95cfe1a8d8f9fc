/*
 * Shows one CommonProblem passed in the launching Intent, with its title in a header text view and
 * each entry of its content_list as a row of a vertical RecyclerView. onPreCreate reads the extra
 * and keeps its content_list in contentList, and the inner adapter reads that field directly.
 * onPostCreate then sets the title and notifies the adapter. When the extra is missing the screen
 * finishes, and nothing is bound.
 */
package com.zaldarel.foreigners.module.more;

import android.content.Context;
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
import com.zaldarel.foreigners.widget.TitleView;

import java.util.List;

public class CommonProblemDetailActivity extends NewBaseActivity {
    /**
     * CommonProblemActivity puts the problem under this same key when it starts this screen.
     */
    public static final String EXTRA_PROBLEM_KEY = "COMMON_PROBLEM_KEY";
    private LinearLayoutManager layoutManager;
    private CommonProblemDetailAdapter adapter;
    private CommonProblem problem;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TitleView titleView;
    private List<String> contentList;

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("常见问题");
        titleView.setDivideShow(false);
        titleText = findViewById(R.id.common_problem_title);
        recyclerView = findViewById(R.id.recycler_view_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonProblemDetailAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // A missing extra gives null here, which ends the screen instead of binding an empty
        // problem.
        problem = (CommonProblem) getIntent().getSerializableExtra(EXTRA_PROBLEM_KEY);
        if (problem == null) {
            finish();
            return;
        }
        // contentList refers to the problem's own list, and a null list leaves the adapter with
        // zero rows.
        contentList = problem.content_list;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // If onPreCreate finished the screen, problem is null here. Binding is skipped so titleText
        // is never given a null problem.
        if (problem == null) {
            return;
        }
        titleText.setText(problem.title);
        // Makes the adapter read contentList again through getItemCount and bindItem.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem_detail;
    }

    private class CommonProblemDetailAdapter extends RecyclerView.Adapter<CommonProblemDetailViewHolder> {
        LayoutInflater inflater;

        public CommonProblemDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public CommonProblemDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CommonProblemDetailViewHolder createItemView(ViewGroup parent, int viewType) {
            return new CommonProblemDetailViewHolder(inflater.inflate(R.layout.item_problem_detail_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommonProblemDetailViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(CommonProblemDetailViewHolder holder, int position) {
            String detail = contentList.get(position);
            // Turns each two-character backslash-n sequence from the data into a real line break.
            // For example, the characters a, backslash, n, b become two lines, "a" and "b".
            String content = detail.replace("\\n","\n");
            holder.contentText.setText(content);
        }

        @Override
        public int getItemCount() {
            return contentList != null ? contentList.size() : 0;
        }
    }


    private class CommonProblemDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public CommonProblemDetailViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.problem_content);
        }
    }
}
