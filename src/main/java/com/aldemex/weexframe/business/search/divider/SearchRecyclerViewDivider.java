/*
 * Draws separator lines above the rows of the search result list and reserves room for them.
 * getDividerRect alone decides whether a row gets no line, a thin line or a thick line. It bases
 * this on the row's group and its position within the SearchResultAdapter. It returns a
 * DividerInfo whose rect holds the horizontal bounds, with the line height stored in top.
 * getItemOffsets turns that height into a top offset, and onDraw moves the rect to screen
 * coordinates just above the child and paints it in the color for its type. Both heights are 0
 * until setDividerHeight is called, so no space is reserved before that.
 */
package com.aldemex.weexframe.business.search.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldemex.weexframe.business.search.adapter.SearchResultAdapter;
import com.aldemex.weexframe.business.search.adapter.holder.SearchAdapterViewHolder;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;

/**
 * 搜索结果页面的特定RecyclerView分割线
 */
public class SearchRecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Type codes stored in DividerInfo: 1 means no line, 2 a thin line, 3 a thick line.
     */
    private final int DIVIDER_TYPE_NONE = 1;
    private final int DIVIDER_TYPE_THIN = DIVIDER_TYPE_NONE + 1;
    private final int DIVIDER_TYPE_THICK = DIVIDER_TYPE_THIN + 1;

    /**
     * Both colors are resolved from resource ids once, in the constructor. Thin lines separate
     * rows within a group and thick lines separate groups.
     */
    @ColorInt
    private int thinDividerColor;
    @ColorInt
    private int thickDividerColor;

    /**
     * Both heights stay 0 until setDividerHeight runs, which gives empty dividers and no item
     * offset.
     */
    private int thickDividerHeight = 0;
    private int thinDividerHeight;

    /**
     * A single paint is shared by every rect drawn; onDraw sets its color before each draw.
     */
    private Paint dividerPaint = new Paint();

    /**
     * Right edge of full-width lines, and the base from which the thin line's right margin is
     * subtracted.
     */
    private int screenWidth;

    public SearchRecyclerViewDivider(Context context, @ColorRes int lineDividerColor, @ColorRes int searchItemDividerColor, int screenWidth){
        thinDividerColor = context.getResources().getColor(lineDividerColor);
        thickDividerColor = context.getResources().getColor(searchItemDividerColor);
        this.screenWidth = screenWidth;
    }

    /**
     * 设置分割线的高度，这里暂时适用两种
     */
    public void setDividerHeight(int thickDividerHeight, int thinDividerHeight){
        this.thickDividerHeight = thickDividerHeight;
        this.thinDividerHeight = thinDividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getDividerRect builds a fresh rect on each call, so clearing left, right and bottom here
        // is harmless. It leaves only top, the divider height, as space reserved above the item.
        // For the no-line type every field is already 0.
        DividerInfo dividerInfo = getDividerRect(view, parent);
        if(dividerInfo != null && dividerInfo.dividerRect != null){
            dividerInfo.dividerRect.left = 0;
            dividerInfo.dividerRect.right = 0;
            dividerInfo.dividerRect.bottom = 0;
            outRect.set(dividerInfo.dividerRect);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int numChildren = parent.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View view = parent.getChildAt(i);
            DividerInfo dividerInfo = getDividerRect(view, parent);
            if(dividerInfo != null && dividerInfo.dividerRect != null){
                //在实际的屏幕中draw的范围
                dividerInfo.dividerRect.top = view.getTop() - dividerInfo.dividerRect.top;
                // Bottom is 0 from getDividerRect, so the rect ends at the child's top and starts
                // one divider height above it. For example, height 2, left 48, screen width 1080
                // and child top 300 give (48, 298, 1080, 300). The no-line rect stays empty, so
                // nothing visible is drawn.
                dividerInfo.dividerRect.bottom = view.getTop() - dividerInfo.dividerRect.bottom;
                // Every type other than thin, including the empty no-line rect, takes the thick
                // color.
                if(dividerInfo.dividerType == DIVIDER_TYPE_THIN){
                    dividerPaint.setColor(thinDividerColor);
                }else{
                    dividerPaint.setColor(thickDividerColor);
                }
                c.drawRect(dividerInfo.dividerRect, dividerPaint);
            }
        }
    }

    /**
     * 获取分割线的位置和信息，若需要修改分割线的位置和样式，则修改这里的逻辑
     * dividerType-1：无分割线；
     * dividerType-2：细分割线；
     * dividerType-3：粗分割线
     * dividerRect的left、right记录的是水平方向的位置，top记录的是分割线距离itemView上方的距离
     * @param view itemView
     * @return 分割线的信息，adapter不是SearchResultAdapter或位置无效时为null
     */
    private DividerInfo getDividerRect(View view, RecyclerView parent){
        // Any other adapter gives null, so this decoration then adds no offset and draws nothing.
        RecyclerView.Adapter itemAdapter = parent.getAdapter();
        if(!(itemAdapter instanceof SearchResultAdapter)){
            return null;
        }

        SearchResultAdapter searchResultAdapter = (SearchResultAdapter) itemAdapter;
        //获取这个子View在adapter中的位置
        int dataPosition = parent.getChildAdapterPosition(view);
        // A negative position means the child has no current adapter position, and such a row gets
        // no divider.
        if(dataPosition < 0){
            return null;
        }
        //获得这个data所在的分组和组内位置
        int[] groupInfo = searchResultAdapter.getGroupPosition(dataPosition);
        // groupInfo[0] is the group's index in the adapter data. groupInfo[1] is the row within
        // that group's display items, where row 0 is the title when the group has one.
        SearchGroupModel groupData = (SearchGroupModel) searchResultAdapter.getData().get(groupInfo[0]);
        //获取这个data的信息
        SearchItemModel dataModel = groupData.getDisplayItem(groupInfo[1]);

        int dividerType = DIVIDER_TYPE_NONE;
        //组内的上一个条目
        SearchItemModel nextDataModel = groupInfo[1] - 1 >= 0 ? groupData.getDisplayItem(groupInfo[1] - 1) : null;
        // The rules are: a title gets a thick line unless its group is group 0, and a more row
        // always gets a thin line. A data row gets a thin line unless it is the group's first data
        // row, which is row 1 under a title and row 0 otherwise.
        if(!dataModel.isTitle()){
            if(!dataModel.isMore()){
                //组内第一条数据不设置上分割线
                boolean hasTitle = groupData.hasTitle();
                if (groupInfo[1] != (hasTitle ? 1 : 0)) {
                    dividerType = DIVIDER_TYPE_THIN;
                }
            }else{
                dividerType = DIVIDER_TYPE_THIN;
            }
        }else{
            //第一个分组的标题不需要分割线
            if(groupInfo[0] != 0){
                dividerType = DIVIDER_TYPE_THICK;
            }
        }
        Rect dividerRect = new Rect();
        switch (dividerType){
            case DIVIDER_TYPE_THIN:
                //细分割线，左右外边距由ViewHolder决定
                int[] lrPadding = getTopDividerMarginLeftRight(nextDataModel, view, parent);
                // A two-element result gives a left margin and a right margin measured in from
                // screenWidth; for example, {48, 0} on a width of 1080 gives left 48 and right
                // 1080. An array of any other length produces a full-width line.
                if(lrPadding.length == 2){
                    dividerRect.set(lrPadding[0], thinDividerHeight, screenWidth - lrPadding[1], 0);
                }else{
                    dividerRect.set(0, thinDividerHeight, screenWidth, 0);
                }
                break;
            case DIVIDER_TYPE_THICK:
                //不同分组之间的粗分割线
                dividerRect.set(0, thickDividerHeight, screenWidth, 0);
                break;

            default:
                break;
        }
        DividerInfo dividerInfo = new DividerInfo();
        dividerInfo.dividerType = dividerType;
        dividerInfo.dividerRect = dividerRect;

        return dividerInfo;
    }

    @NonNull
    private int[] getTopDividerMarginLeftRight(SearchItemModel nextDataModel, View view, RecyclerView parent) {
        int[] lrPadding;
        // View holders that are not SearchAdapterViewHolder get {0, 0}, which is a full-width
        // line.
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if(viewHolder instanceof SearchAdapterViewHolder){
            lrPadding = ((SearchAdapterViewHolder) viewHolder).getTopDividerMarginLeftRight(nextDataModel);
        }else{
            lrPadding = new int[2];
        }
        return lrPadding;
    }


    /**
     * Result of getDividerRect. The type selects the paint color, and the rect carries the left
     * and right bounds with the height in top.
     */
    private class DividerInfo{
        /**
         * 分割线的类型
         */
        private int dividerType;
        /**
         * 分割线的位置
         */
        private Rect dividerRect;
    }
}
