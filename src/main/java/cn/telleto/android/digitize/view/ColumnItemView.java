/*
 * Row of fixed-width text tabs in a horizontal scroll view, with a cursor image that slides under
 * the selected tab. setItems makes one TextView per item, tags it with its position and item,
 * records its id, and then sizes the cursor. selectItem animates the cursor, restyles the old and
 * new tabs found through their ids, and updates selectedIndex. A tab click selects that tab and
 * reports the item and new index to the listener. Only the constructor that takes attributes
 * inflates the layout and finds the container, cursor and scroll view that the other methods use.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.wys_italy.R;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义 上部选项卡的view
 */
public class ColumnItemView extends FrameLayout {

    private LinearLayout container = null;

    /** 滚动条图片 */
    public ImageView cursor = null;
    /** 选中项索引 */
    private int selectedIndex = 0;

    /** 选中项索引与选项卡id映射 */
    private HashMap<Integer, Integer> positionToIdMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    /** 选项卡宽度 */
    private int itemWidth = 150;
    /** 滚动条宽度 */
    private int cursorWidth = 0;
    /** 滚动条高度 */
    private int cursorHeight = 2;
    /** 滚动条偏移量 */
    private int cursorOffset = 0;

    private Context context = null;

    public ColumnItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ColumnItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ColumnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.column_item_view, this);
        container = findViewById(R.id.container);
        ///获取滚动条控件实例
        cursor = findViewById(R.id.ivCursor);
        scrollView = findViewById(R.id.horizontalScrollView);
        // On a drag every tab is made visible. Returning false leaves the event to the scroll
        // view, so scrolling still works.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    for (int i = 0; i < container.getChildCount(); i++) {
                        container.getChildAt(i).setVisibility(VISIBLE);
                    }
                }

                return false;
            }
        });
    }

    /**
     * 设置标签item宽度
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * 初始化选项滚动条
     */
    private void initCursor() {
        //选项卡宽度等于滚动条的宽度
        cursorWidth = itemWidth;
        // Sized to exactly one tab width.
        cursor = findViewById(R.id.ivCursor);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        lp.width = cursorWidth;
        lp.height = cursorHeight;
        cursor.setLayoutParams(lp);
    }

    /**
     * 设置项样式
     */
    private void setItemStyle(TextView view, boolean selected) {

        if (selected) {
            view.setTextColor(getResources().getColor(R.color.base_black));
            view.setBackgroundColor(getResources().getColor(R.color.base_white));

        } else {
            view.setTextColor(getResources().getColor(R.color.base_black));
            view.setBackgroundColor(getResources().getColor(R.color.base_white));
        }
    }

    /**
     * 设置选项卡数据
     */
    public void setItems(List<PronTrainItem> itemList) {

        // One params object is shared by all tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tabs are appended to the container's children. A second call adds more tabs after the
        // existing ones and uses ids from 1000 again.
        for (int i = 0; i < itemList.size(); i++) {
            TextView item = new TextView(context);
            item.setText(itemList.get(i).getTitle());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setSingleLine(true);
            final int viewId = i + 1000;
            item.setId(viewId);
            item.setTag(new ItemTag(i, viewId, itemList.get(i)));
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ItemTag tempTag = (ItemTag) v.getTag();
                    // 设置点击监听器
                    if (tempTag.getPosition() != selectedIndex) {
                        selectItem(tempTag.getPosition());
                        onItemClickListener.onItemClick(v, tempTag.getItem(), selectedIndex);
                    }
                }
            });
            // Only the tab at selectedIndex, 0 at first, starts selected; cursorOffset 0 matches
            // it.
            if (i == selectedIndex) {
                // 设置样式
                setItemStyle(item, true);
            } else {
                // 设置样式
                setItemStyle(item, false);
            }
            positionToIdMap.put(i, viewId);
            container.addView(item, layoutParams);
        }
        initCursor();
    }

    /**
     * 选中选项卡
     */
    public void selectItem(int position) {
        // 如果已经在当前位置
        if (position == selectedIndex) {
            return;
        }

        // 滚动条动画效果
        cursorAnimation = new TranslateAnimation(
                cursorOffset, itemWidth
                * position, 0, 0);
        cursorAnimation.setFillAfter(true);// True:图片停在动画结束位置
        cursorAnimation.setDuration(300);// 设置动画时间
        cursor.startAnimation(cursorAnimation);
        // 更新偏移量
        cursorOffset = itemWidth * position;

        // The old tab is looked up before selectedIndex is overwritten below.
        TextView topSelectedItem = container
                .findViewById(positionToIdMap.get(selectedIndex));
        //取消上一个高亮
        setItemStyle(topSelectedItem, false);

        TextView topItem = container
                .findViewById(positionToIdMap.get(position));
        //高亮新的item
        setItemStyle(topItem, true);

        selectedIndex = position;

    }

    /**
     * 点击选项卡之后触发事件
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.onItemClickListener = mListener;
    }

    /**
     * Tag on each tab, so the shared click code knows the tab's position and data item.
     */
    private class ItemTag {
        private int position;
        private int viewId;
        private PronTrainItem item;

        public ItemTag(int position, int viewId, PronTrainItem item) {
            this.position = position;
            this.viewId = viewId;
            this.item = item;
        }

        public PronTrainItem getItem() {
            return item;
        }

        public int getPosition() {
            return position;
        }

        public int getViewId() {
            return viewId;
        }

        public void setItem(PronTrainItem item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }
    }

    /**
     * 点击选项卡的item触发的事件
     */
    public interface OnItemClickListener {

        public abstract void onItemClick(View item, PronTrainItem pronTrainItem, int position);

    }

    private Animation cursorAnimation = null;//滚动条动画

    private HorizontalScrollView scrollView = null;

    /***
     * 滚动到某个item
     */
    public void scrollToItem(int position, int extraSpace) {

        if (scrollView != null) {
            // The x position is the tab start less extraSpace tabs left in view before it:
            // position 3, extra space 1 and width 150 give 300.
            scrollView.smoothScrollTo((position - extraSpace) * itemWidth, 0);
        }

    }

    /***
     * 滚动到某个位置
     */
    public void smoothScrollTo(int x, int y) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(x, y);
        }
    }
}
