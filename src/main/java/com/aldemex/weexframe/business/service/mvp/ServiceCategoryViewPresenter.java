/*
 * Runs a three-column grid RecyclerView of service categories. The constructor wires the grid
 * layout, the adapter, a spacing decoration and the item animator. refreshCategory() makes the
 * grid visible and replaces the adapter's whole list, and hide() sets it to GONE. Each cell loads
 * its background image with Glide and falls back to a placeholder drawable chosen by position. A
 * tap looks up the selected park for the current user and opens the weex category page for that
 * park and category.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.DensityUtil;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.ServiceCategoryModel;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.EqualRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCategoryViewPresenter {
    private static final String TAG = "ServiceCategoryViewPresenter";
    /**
     * Also used by CategoryItemDecoration: positions 0 to 2 form the first row and get no top
     * spacing.
     */
    private static final int COLUMN_COUNT = 3;//列数
    /**
     * Column and row spacings are in dp and are converted to pixels with DensityUtil.dip2px in the
     * constructor.
     */
    private static final int COLUMN_SPACE = 8;//间隔
    private static final int ROW_SPACE = 8;//间隔

    private Context mContext;
    private RecyclerView mServiceCategoryView;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Maps a cell position to its placeholder drawable; it is filled before the adapter is
     * created, so any later bind can read it.
     */
    private SparseIntArray mServiceCategoryPlaceHoldArray;

    public ServiceCategoryViewPresenter(Context context, RecyclerView view) {
        mContext = context;
        initPlaceHoldArray();
        mServiceCategoryView = view;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, COLUMN_COUNT);
        mServiceCategoryView.setLayoutManager(gridLayoutManager);
        mCategoryAdapter = new CategoryAdapter(context);
        mServiceCategoryView.setAdapter(mCategoryAdapter);

        // The column space is halved inside the decoration; if dip2px yields 16 px, each cell gets
        // 8 px on both sides, so neighbouring cells end up 16 px apart.
        mServiceCategoryView.addItemDecoration(
                new CategoryItemDecoration(DensityUtil.dip2px(context, COLUMN_SPACE),
                        DensityUtil.dip2px(context, ROW_SPACE)));

        // getItemAnimator() can return null, hence the check; with change animations off, rebound
        // cells are redrawn in place rather than cross-faded.
        SimpleItemAnimator animator = (SimpleItemAnimator) mServiceCategoryView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * Covers positions 0 to 5, with position 4 reusing placeholder 2; any higher position falls
     * back in getPlaceHoldResIdForIndex.
     */
    private void initPlaceHoldArray() {
        //初始化placeHoldArray
        mServiceCategoryPlaceHoldArray = new SparseIntArray();
        mServiceCategoryPlaceHoldArray.append(0, R.drawable.service_category_placehold_1);
        mServiceCategoryPlaceHoldArray.append(1, R.drawable.service_category_placehold_2);
        mServiceCategoryPlaceHoldArray.append(2, R.drawable.service_category_placehold_3);
        mServiceCategoryPlaceHoldArray.append(3, R.drawable.service_category_placehold_4);
        mServiceCategoryPlaceHoldArray.append(4, R.drawable.service_category_placehold_2);
        mServiceCategoryPlaceHoldArray.append(5, R.drawable.service_category_placehold_6);
    }

    public void hide() {
        mServiceCategoryView.setVisibility(View.GONE);
    }

    /**
     * Replaces rather than appends the list; categoryList must be non-null because it is passed to
     * addAll.
     */
    public void refreshCategory(List<ServiceCategoryModel> categoryList) {
        mServiceCategoryView.setVisibility(View.VISIBLE);
        mCategoryAdapter.addAllCategory(categoryList);
    }

    /**
     * Gives every cell half the column space on its left and right, so adjacent cells are a full
     * space apart and the outer edges get half. Cells past the first row also get the row space on
     * top: position 2 gets none and position 3 gets mRowSpace.
     */
    private static class CategoryItemDecoration extends RecyclerView.ItemDecoration {
        private final int mHalfSpace;
        private final int mRowSpace;

        private CategoryItemDecoration(int columnSpace, int rowSpace) {
            mHalfSpace = columnSpace / 2;
            mRowSpace = rowSpace;
        }

        public int getHalfSpace() {
            return mHalfSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A view with no adapter position yields -1, which is below COLUMN_COUNT, so it gets
            // no top offset.
            int position = parent.getChildAdapterPosition(view);
            if (position >= COLUMN_COUNT) {
                outRect.top = mRowSpace;
            }

            outRect.left = mHalfSpace;
            outRect.right = mHalfSpace;
        }
    }

    /**
     * 0 is the default returned for a missing key and never a valid resource id, so it marks a
     * miss; position 7, for example, returns placeholder 2.
     */
    private int getPlaceHoldResIdForIndex(int index) {
        int resId = mServiceCategoryPlaceHoldArray.get(index, 0);
        if (resId == 0) {
            resId = R.drawable.service_category_placehold_2;
        }
        return resId;
    }

    private static class CategoryHolder extends RecyclerView.ViewHolder {
        private EqualRatioImageView mCategoryImageView;
        private TextView mCategoryNameView;

        private CategoryHolder(ViewGroup parent, LayoutInflater inflater) {
            super(inflater.inflate(R.layout.service_category_item_view, parent, false));
            mCategoryImageView = (EqualRatioImageView) itemView.findViewById(R.id.category_img);
            mCategoryNameView = (TextView) itemView.findViewById(R.id.category_name);
        }
    }

    /**
     * This is an inner class because it uses the outer RecyclerView, mContext and
     * getPlaceHoldResIdForIndex. It also acts as the single click listener shared by all cells,
     * resolving which cell was tapped only at click time.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<ServiceCategoryModel> mServiceCategoryList;

        private RequestManager mRequestManager;

        private CategoryAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mServiceCategoryList = new ArrayList<>();
            // The Glide request manager is bound to the given context's lifecycle, and every image
            // load in onBindViewHolder goes through it.
            mRequestManager = Glide.with(context);
        }

        /**
         * Clears, copies the new list and then calls notifyDataSetChanged, so every visible cell
         * is rebound.
         */
        private void addAllCategory(List<ServiceCategoryModel> categoryList) {
            mServiceCategoryList.clear();
            mServiceCategoryList.addAll(categoryList);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryHolder(parent, mInflater);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, final int position) {
            ServiceCategoryModel model = mServiceCategoryList.get(position);
            // A null entry still takes a grid cell; it is skipped here, and onClick ignores it
            // too.
            if (model != null) {
                holder.mCategoryNameView.setText(model.getCnName());
                String imgUrl = model.getBgImg();
                // The same drawable is used while the image loads and if the load fails; an empty
                // URL skips Glide and sets that drawable directly.
                int placeHoldResId = getPlaceHoldResIdForIndex(position);
                if (TextUtils.isEmpty(imgUrl)) {
                    holder.mCategoryImageView.setImageResource(placeHoldResId);
                } else {
                    mRequestManager
                            .load(imgUrl)
                            .apply(new RequestOptions().placeholder(placeHoldResId).error(placeHoldResId))
                            .into(holder.mCategoryImageView);
                }

                holder.itemView.setOnClickListener(this);
            }
        }

        @Override
        public int getItemCount() {
            return mServiceCategoryList.size();
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows any later data change; -1 or a
            // value past the list's end returns without doing anything.
            int index = mServiceCategoryView.getChildAdapterPosition(v);
            if (index < 0 || index > getItemCount() - 1) {
                return;
            }

            ServiceCategoryModel model = mServiceCategoryList.get(index);
            if (model == null) {
                return;
            }

            // A tap does nothing unless the current user has a selected park with a non-empty id.
            ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());

            if (parkModule == null || TextUtils.isEmpty(parkModule.getId())) {
                return;
            }

            //跳转到分类界面
            String path = YCWeexJump.toServiceCategory(parkModule.getId(), model.getId(), model.getCnName());
            Logger.t(TAG).d("serviceCategoryPath = " + path);
            // The cast requires this presenter to be built with an Activity context; any other
            // Context would throw ClassCastException on the first tap.
            YCWeexJump.toWeexPage((Activity) mContext, path);
        }
    }
}
