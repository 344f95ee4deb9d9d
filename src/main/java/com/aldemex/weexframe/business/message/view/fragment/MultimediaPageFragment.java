/*
 * Hosts a ViewPager that pages through media items, keeping four parallel lists (paths, path
 * types, URLs and messages) that are created in onCreate and handed to MultimediaPagerAdapter.
 * setPhotos refills those lists and moves the pager, so onCreate must have run to create the
 * adapter and onCreateView to create the pager. The getters return the live lists that the adapter
 * also reads, and onDestroy clears them, sets them to null and detaches the adapter.
 */
package com.aldemex.weexframe.business.message.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.adapter.MultimediaPagerAdapter;
import com.aldemex.weexframe.business.message.model.messages.Message;

import java.util.ArrayList;
import java.util.List;

public class MultimediaPageFragment extends Fragment {
    public static final String ARG_PATH = "PATHS";
    public static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private ViewPager mViewPager;
    private MultimediaPagerAdapter mPagerAdapter;
    /**
     * Position to show. It is stored so onCreateView can apply it when the pager is created.
     */
    private int currentItem = 0;
    private ArrayList<String> pathList;
    private List<String> pathTypeList;
    private List<String> urlList;
    private List<Message> messageList;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The same list objects are cleared and refilled rather than replaced, so the adapter, which
     * received them in onCreate, keeps working on current data. A list is recreated only if
     * onDestroy set it to null.
     */
    public void setPhotos(List<String> pathList, int currentItem, List<String> pathTypeList, List<String> urlList, List<Message> messageList, MultimediaPagerAdapter.ItemOnClick clickListener) {
        if (this.pathList == null) {
            this.pathList = new ArrayList<>();
        }
        this.pathList.clear();
        this.pathList.addAll(pathList);
        if (this.pathTypeList == null) {
            this.pathTypeList = new ArrayList<>();
        }
        this.pathTypeList.clear();
        this.pathTypeList.addAll(pathTypeList);
        if (this.urlList == null) {
            this.urlList = new ArrayList<>();
        }
        this.urlList.clear();
        this.urlList.addAll(urlList);
        if (this.messageList == null) {
            this.messageList = new ArrayList<>();
        }
        this.messageList.clear();
        this.messageList.addAll(messageList);
        this.currentItem = currentItem;
        // The lists are also set on the adapter again, which matters when one of them was
        // recreated above.
        mPagerAdapter.setItemOnClick(clickListener);
        mPagerAdapter.setPathTypeS(this.pathTypeList);
        mPagerAdapter.setPaths(this.pathList);
        mPagerAdapter.setUrlList(this.urlList);
        mPagerAdapter.setMessageList(this.messageList);
        // The adapter is told the data changed before the new position is set, so the pager
        // knows the new count when it moves there.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.pathList = new ArrayList<>();
        this.pathTypeList = new ArrayList<>();
        this.urlList = new ArrayList<>();
        this.messageList = new ArrayList<>();
        // Glide is bound to this fragment, and the adapter receives the four lists that setPhotos
        // later refills in place.
        this.mPagerAdapter = new MultimediaPagerAdapter(
                Glide.with(this),
                this.pathList, this.pathTypeList, this.urlList, this.messageList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_picker_picker_fragment_image_pager, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        mViewPager.setAdapter(mPagerAdapter);
        // Restores the position from the last setPhotos call when the view is recreated, and 0
        // otherwise.
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive, instead of rebuilding them
        // when the user swipes back.
        mViewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 预览全部图片
     *
     * @return
     */
    public ArrayList<String> getPaths() {
        // Returns the live list, not a copy. Changes to it affect what the adapter shows, and it
        // is null after onDestroy.
        return this.pathList;
    }

    public List<String> getPathTypeS() {
        return this.pathTypeList;
    }

    public List<String> getUrlList() {
        return this.urlList;
    }

    public List<Message> getMessageList() {
        return this.messageList;
    }

    /**
     * 预览当前图片
     *
     * @return
     */
    public ArrayList<String> getCurrentPath() {
        // Returns a list of zero or one path. With three paths and position 2 it holds the third
        // path; if the position is past the end of the list, the result is empty.
        ArrayList<String> paths = new ArrayList<>();
        int currentItem = mViewPager.getCurrentItem();
        if (pathList != null && pathList.size() > currentItem) {
            paths.add(pathList.get(currentItem));
        }
        return paths;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pathList != null) {
            pathList.clear();
            pathList = null;
        }
        if (pathTypeList != null) {
            pathTypeList.clear();
            pathTypeList = null;
        }
        if (urlList != null) {
            urlList.clear();
            urlList = null;
        }
        if (messageList != null) {
            messageList.clear();
            messageList = null;
        }
        if (mViewPager != null) {
            // Detaching the adapter stops the pager from asking it for pages after the lists have
            // been cleared.
            mViewPager.setAdapter(null);
        }
    }

}
