/*
 * Runs a word search screen. Pressing the keyboard's search action or the search button trims the
 * query, picks a type flag based on whether it contains a Chinese character, and asks
 * ForeignersApiService for matching words on an IO thread. Results arrive on the main thread and
 * replace the `words` list that WordAdapter reads directly; an empty result or an error clears the
 * list and shows the no-data tip instead. Tapping a row opens WordDetailActivity with that
 * WordTable. Request subscriptions collect in `disposables`, which is created in onPostCreate and
 * disposed in onDestroy, so onPostCreate must run before any search.
 */
package com.zaldarel.foreigners.module.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.Toasts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends NewBaseActivity {
    private ImageView backButton;
    private TextView searchButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private WordAdapter adapter;

    private TextView noDataTip;
    /**
     * Created in onPostCreate rather than at declaration, so it is null until then; onDestroy
     * disposes it.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * WordAdapter keeps no copy of its own and reads this field on every bind and count, so
     * swapping the reference plus notifyDataSetChanged is how new results reach the list.
     */
    private List<WordTable> words = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any search still in flight, so its callbacks stop being delivered
        // after the activity is destroyed.
        disposables.dispose();
    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        backButton = (ImageView) findViewById(R.id.title_back);
        clearButton = (ImageView) findViewById(R.id.search_edit_clear);
        searchButton = (TextView) findViewById(R.id.title_search);
        noDataTip = (TextView) findViewById(R.id.no_data_tip);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for any other action
                // leaves the field's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text; the setText("") in
                // widgetClick fires this watcher again and hides it.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // The three clickable views share this activity as listener; widgetClick tells them apart
        // by view id.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The vertical divider uses a custom drawable instead of the theme's default list divider.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.search_word_list_divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_search:
                search();
                break;
            case R.id.search_edit_clear:
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    private void search() {
        // The query is trimmed before the empty check, so a query of only spaces counts as empty.
        String q = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(q)) {
            // For example, "apple" gives type "1" and "苹果" gives "2"; mixed text such as "apple派"
            // also gives "2", because a single matching character is enough.
            String type = containsChinese(q) ? "2" : "1";

            ForeignersApiService.INSTANCE.searchWords(q, type)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<WordRespData>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Each request is registered here so that onDestroy can cancel it.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(WordRespData data) {
                            // A null response, a null list and a zero-size list are all treated as
                            // no results.
                            if (data == null || data.list == null || data.list.size() <= 0) {
                                // The current list is cleared in place rather than replaced, so
                                // the adapter sees zero items after the notify.
                                if (words != null) {
                                    words.clear();
                                }

                                adapter.notifyDataSetChanged();
                                noDataTip.setVisibility(View.VISIBLE);
                            } else {
                                noDataTip.setVisibility(View.GONE);
                                // From here the adapter reads the response's own list; a later
                                // empty result or error clears this same list.
                                words = data.list;
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (words != null) {
                                words.clear();
                            }
                            adapter.notifyDataSetChanged();
                            noDataTip.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // No request is sent for a blank query; only the toast is shown.
            Toasts.show("请输入搜索内容");
        }
    }

    /**
     * find() succeeds on the first character in the range U+4E00–U+9FA5 anywhere in the string,
     * not only when the whole string matches.
     */
    private boolean containsChinese(String searchStr) {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(searchStr);
        return m.find();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                // v cannot be null here, because isTouchOutside returns true only for a non-null
                // EditText.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when view is a non-null EditText and the touch lies outside its rectangle
     * in window coordinates. The comparisons are strict, so a point on the edge counts as outside:
     * for a field at left 0 with width 100, x = 100 is outside.
     */
    public boolean isTouchOutside(final View view, final MotionEvent ev) {
        if ((view != null) && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1];
            int bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            //noinspection RedundantIfStatement
            if (((ev.getX() > left) && (ev.getX() < right)
                    && (ev.getY() > top) && (ev.getY() < bottom))) {
                // The touch is inside the field, so the keyboard stays open.
                return !true;
            } else {
                return !false;
            }
        } else {
            return false;
        }
    }

    private class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordName;
        public TextView wordExplain;

        public WordViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the current list size, because the list can
                    // shrink before a click on an old row is handled.
                    if (words != null && getLayoutPosition() < words.size()) {
                        Intent intent = new Intent(activity, WordDetailActivity.class);
                        // The cast throws ClassCastException if the element does not implement
                        // Serializable.
                        intent.putExtra("detail_word_key", (Serializable) words.get(getLayoutPosition()));
                        startActivity(intent);
                    }
                }
            });
            wordName = (TextView) itemView.findViewById(R.id.word_name);
            wordExplain = (TextView) itemView.findViewById(R.id.word_explain);
        }
    }

    private class WordAdapter extends RecyclerView.Adapter<WordViewHolder> {
        LayoutInflater inflater;

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WordViewHolder baseViewHolder = inflateViewHolder(parent, viewType);
            return baseViewHolder;
        }

        public WordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new WordViewHolder(inflater.inflate(R.layout.search_item_word_list, parent, false));
        }

        public void onBindViewHolder(WordViewHolder viewHolder, int position) {
            bindWord(viewHolder, position);
        }

        public void bindWord(WordViewHolder viewHolder, int position) {
            viewHolder.wordName.setText(words.get(position).name);
            // The explanation shows the word's first translations; the result dialog calls the
            // same method with true instead of false.
            viewHolder.wordExplain.setText(words.get(position).getFirstTranslations(false));
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when words is null, so the adapter never dereferences a null list.
            return words == null ? 0 : words.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
