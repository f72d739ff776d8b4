/*
 * Binds a title, a subtitle, a cover drawable and a visibility flag for the check icon into a row
 * layout. Those four setters store the value, set a dirty bit and request a rebind; the checked
 * flag, media item and scale type are only stored, and no view reads them. executeBindings takes
 * the bits under the lock, turns the flag into VISIBLE or GONE, and updates each view only when
 * its bit or the full-refresh bit 0x80 is set.
 */
package com.video.player.vclplayer.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.video.player.vclplayer.R;

public class VideoGridCard2BindingImpl extends VideoGridCard2Binding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views: the more icon takes slot 5 and the divider line slot 6 of the seven slots
        // mapBindings fills; slot 0 is the root RelativeLayout.
        sViewsWithIds.put(R.id.iv_video_grid_card2_more, 5);
        sViewsWithIds.put(R.id.view_video_grid_card2_line, 6);
    }

    public VideoGridCard2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoGridCard2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            );
        this.checkIcon.setTag(null);
        this.layoutItem.setTag(null);
        this.subtitleView.setTag(null);
        this.coverView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit; every mask in executeBindings includes it.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids: 7 checked, 4 title, 13 cover, 3 visible, 12 subtitle, 8 media, 9 scale type.
        // DeleteAdapter sends its file-size text through id 12 and its time text through id 4, so
        // size lands in the subtitle view and time in the title view.
        if (7 == variableId) {
            setChecked((boolean) variable);
        }
        else if (4 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (13 == variableId) {
            setCoverImage((android.graphics.drawable.BitmapDrawable) variable);
        }
        else if (3 == variableId) {
            setVisible((boolean) variable);
        }
        else if (12 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (8 == variableId) {
            setMedia((com.video.player.vclplayer.MediaWrapper) variable);
        }
        else if (9 == variableId) {
            setScaleType((android.widget.ImageView.ScaleType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
        synchronized(this) {
            // Bits in use: 0x2 title, 0x4 cover, 0x8 visible, 0x10 subtitle.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setCoverImage(@Nullable BitmapDrawable coverImage) {
        this.mCoverImage = coverImage;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setVisible(boolean visible) {
        this.mVisible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setSubtitle(@Nullable String subtitle) {
        this.mSubtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setMedia(@Nullable com.video.player.vclplayer.MediaWrapper media) {
        this.mMedia = media;
    }
    public void setScaleType(@Nullable android.widget.ImageView.ScaleType scaleType) {
        // Stored only: no dirty bit is set and executeBindings never reads it, so the cover view's
        // scale type is not changed by this call.
        this.mScaleType = scaleType;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and reset the bits in one locked step; a setter running meanwhile marks the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        android.graphics.drawable.BitmapDrawable coverImage = mCoverImage;
        boolean visible = mVisible;
        java.lang.String subtitle = mSubtitle;
        // Stays 0, which is View.VISIBLE, when neither 0x8 nor 0x80 is set, but then the icon is
        // not touched.
        int checkVisibility = 0;

        if ((dirtyFlags & 0x88L) != 0) {
             if ((dirtyFlags & 0x88L) != 0) {
                 if(visible) {
                     dirtyFlags |= 0x200L;
                 }
                 else {
                     dirtyFlags |= 0x100L;
                 }
            }
            // GONE rather than INVISIBLE, so a hidden check icon takes no space; e.g.
            // setVisible(false) sets 0x8, the 0x88 test passes and the icon becomes GONE.
            checkVisibility = ((visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x90L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.checkIcon.setVisibility(checkVisibility);
        }
        // Cover and title update only on their own bit or the full refresh.
        if ((dirtyFlags & 0x84L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.coverView, coverImage);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
