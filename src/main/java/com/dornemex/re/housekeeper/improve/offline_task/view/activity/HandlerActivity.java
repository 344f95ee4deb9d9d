/*
 * Shows a searchable list of handler users and returns the one the user taps to the calling
 * activity. initData fills the list from a JSON copy kept in the "handler" SharedPreferences file.
 * It asks the server only when that copy is missing, unreadable or empty, and stores a successful
 * response for next time. The full list is kept in allHandlers, and the search box swaps the
 * adapter's data between that list and filtered copies of it. Tapping a row, or checking its radio
 * button, puts the user's id and name into the result and closes the screen; cancel closes it
 * without a result.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.listener.EmptyCallback;
import com.dornemex.lib.listener.ErrorCallback;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.app.KingdeeApp;
import com.dornemex.re.housekeeper.improve.common.bean.HandlerUser;
import com.dornemex.re.housekeeper.improve.common.bean.HandlerUserListBean;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.utils.GsonUtils;
import com.dornemex.re.housekeeper.improve.utils.ListUtils;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;
import com.dornemex.re.housekeeper.improve.utils.SpUtils;
import com.dornemex.re.housekeeper.widget.quickactionbar.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class HandlerActivity extends BaseActivity {
    @BindView(R.id.container)
    View mContainer;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.divider_search)
    View mDividerSearch;
    @BindView(R.id.rv_handler)
    RecyclerView mRvHandler;
    /**
     * Created in initListener; initData and the search watcher both use it, so initListener must
     * have run before either.
     */
    BaseQuickAdapter<HandlerUser, BaseViewHolder> mAdapter;
    /**
     * Unfiltered list from cache or server; search results are always built from it, never from
     * what the adapter currently shows. It is null until data arrives.
     */
    List<HandlerUser> allHandlers;
    /**
     * Request code used by show(); the caller compares it in its activity-result callback to
     * recognise the handler this screen returns.
     */
    public static final int REQ_HANDLER = 0x7d3;

    /**
     * Launches for a result: RESULT_OK with handlerID and handlerName extras after a pick, or
     * RESULT_CANCELED when the screen is closed through cancel or back.
     */
    public static void show(Activity activity) {
        activity.startActivityForResult(new Intent(activity, HandlerActivity.class), REQ_HANDLER);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_handler;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
    }

    @Override
    protected void initListener() {
        mRvHandler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(getResources().getColor(R.color.divider_list));
        // A drawable with zero width and one pixel height gives a one-pixel horizontal line, which
        // the decoration stretches across the row width.
        dividerDrawable.setSize(0, 1);
        itemDecoration.setDrawable(dividerDrawable);
        mRvHandler.addItemDecoration(itemDecoration);
        mAdapter = new BaseQuickAdapter<HandlerUser, BaseViewHolder>(R.layout.k_item_handler) {
            @Override
            protected void convert(BaseViewHolder helper, HandlerUser item) {
                helper.setText(R.id.tv_item_handler, item.getName());
                helper.setChecked(R.id.rb_item_handler, item.isSelected());
                // Checking the radio button fires the row's own click, so it takes the same path
                // as tapping the row and ends in the item-click listener below; unchecking does
                // nothing.
                helper.setOnCheckedChangeListener(R.id.rb_item_handler, (buttonView, isChecked) -> {
                    if (isChecked){
                        helper.itemView.callOnClick();
                    }
                });
            }
        };
        mAdapter.bindToRecyclerView(mRvHandler);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's current data, which may be a filtered list, so the
            // user is read from mAdapter rather than from allHandlers.
            HandlerUser item = mAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("handlerID", item.getId());
            intent.putExtra("handlerName", item.getName());
            // Set before finish() so the caller receives RESULT_OK with both extras.
            setResult(Activity.RESULT_OK, intent);
            finish();
            HandlerActivity.this.showMessage("选择成功");
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Clearing the box restores the full list; any other text refilters from the full
                // list on every keystroke.
                if (TextUtils.isEmpty(content)) {
                    mAdapter.setNewData(allHandlers);
                } else {
                    queryHandlerByName(content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        SharedPreferences sp = KingdeeApp.getContext().getSharedPreferences("handler", MODE_PRIVATE);
        // The cached list is written by the success branch below as a JSON array of HandlerUser;
        // null when nothing has been stored.
        String handlerJson = SpUtils.getString(sp, "handler", null);
        ArrayList<HandlerUser> sUser = null;
        if (!TextUtils.isEmpty(handlerJson)) {
            try {
                sUser = GsonUtils.fromJson(handlerJson, new TypeToken<ArrayList<HandlerUser>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-empty cached list is used as is and the request is skipped, so this screen does
        // not see server changes while that copy stays non-empty.
        if (!ListUtils.isEmpty(sUser)) {
            allHandlers = sUser;
            mAdapter.setNewData(sUser);
            mLoadService.showSuccess();
            return;
        }
        RetrofitManager.getService().getHandlerUserList(-1, 1)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new BaseObserver<HandlerUserListBean>() {
                    @Override
                    protected void onSuccess(HandlerUserListBean entity) {
                        // There are three outcomes: a null body shows the error page, empty rows
                        // show the empty page, and only a non-empty list is cached and displayed,
                        // so an empty answer is never stored.
                        if (entity == null) {
                            mLoadService.showCallback(ErrorCallback.class);
                        } else {
                            if (!ListUtils.isEmpty(entity.getRows())) {
                                //保存用户到本地
                                SharedPreferences sp = KingdeeApp.getContext().getSharedPreferences("handler", MODE_PRIVATE);
                                SpUtils.putString(sp, "handler", GsonUtils.toJson(entity.getRows()));
                                allHandlers = entity.getRows();
                                mAdapter.setNewData(entity.getRows());
                                mLoadService.showSuccess();
                            } else {
                                mLoadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Runs the base observer's failure handling first, then replaces the
                        // content with the error page.
                        super.onFailure(errorCode, msg);
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                });
    }

    /**
     * Keeps a user when the name contains the typed text exactly, which is case-sensitive, or when
     * the pinyin form of the name contains the upper-cased text. For example, typing "li" is
     * matched as "LI" against the pinyin string. When allHandlers is null or empty, the adapter is
     * left unchanged.
     */
    final void queryHandlerByName(CharSequence content) {
        if (!ListUtils.isEmpty(allHandlers)) {
            List<HandlerUser> users = new ArrayList<>();
            for (HandlerUser user : allHandlers) {
                if (user.getName().contains(content) || PinyinUtils.getPinYin(user.getName()).contains(content.toString().toUpperCase()))
                    users.add(user);
            }
            mAdapter.setNewData(users);
        }
    }

    @Override
    protected IPresenter getPresenter() {
        // No presenter; all loading happens directly in this activity.
        return null;
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked(View view) {
        // Only the cancel text is bound to this method; finishing without setResult returns
        // RESULT_CANCELED to the caller.
        if (view.getId()==R.id.tv_cancel){
            finish();
        }
    }

    @Override
    public View getContainerView() {
        return mContainer;
    }
}
