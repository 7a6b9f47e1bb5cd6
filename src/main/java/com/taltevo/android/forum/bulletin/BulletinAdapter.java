/*
 * Feeds a ListView of posts from a cursor, reading each cursor row through PostCache into a
 * PostDTO. Every call to getItem wraps that post as a new Bulletin, so binding and view-type
 * lookups each build fresh objects. Rows are inflated from one layout and carry a BulletinHolder
 * in their tag. The holder fills the title, time and view count itself and hands the content and
 * embed areas to its BulletinViewController, rebuilding those areas only when the controller
 * reports a change. The adapter starts with a null cursor and no auto-requery, so it shows nothing
 * until a cursor is set through the CursorAdapter methods.
 */
package com.taltevo.android.forum.bulletin;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.rest.forum.PostAssignedFlag;
import com.taltevo.rest.forum.PostDTO;

public class BulletinAdapter extends CursorAdapter {
    /**
     * These labels are read from the application context once, when the class is first loaded, so
     * that context must already exist and the text will not follow a later language change.
     */
    final public static String sForward = TaltevoApp.getContext().getString(R.string.post_flag_transport);
    final public static String sRecommend = TaltevoApp.getContext().getString(R.string.post_flag_recommand);
    final public static String sHot = TaltevoApp.getContext().getString(R.string.post_flag_hot);
    final public static String sOfficial = TaltevoApp.getContext().getString(R.string.post_flag_official);

    private ListView listView;
    private LayoutInflater inflater;
    private Activity context;


    /**
     * The list view is kept so bindView can read its checked state and header count, and so each
     * holder's controller gets it as parent.
     */
    public BulletinAdapter(Activity context, ListView listView) {
        super(context, null, false);
        this.listView = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_list_item_bulletin, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // 点击背景变灰功能
         view.setEnabled(!this.listView.isItemChecked(cursor.getPosition() + this.listView.getHeaderViewsCount()));


        // The cursor is already at this position; getItem moves it there again and rebuilds the
        // Bulletin from the row, and the holder is looked up or created before any binding.
        Bulletin bulletin = getItem(cursor.getPosition());
        BulletinHolder holder = getHolder(view, this.context);
        holder.bindView(bulletin);
        // Only when bindData returns true are the content and embed containers cleared and
        // refilled; otherwise the child views already attached to this recycled row stay.
        if (holder.controller.bindData(bulletin)) {
            holder.onContentTypeChanged();
        }
    }

    @Override
    public Bulletin getItem(int position) {
        // Updates the inherited mCursor field and moves it, so anything reading the cursor
        // afterwards finds it on this row; each call parses the row anew.
        mCursor = getCursor();
        mCursor.moveToPosition(position);

        PostCache postCache = PostCache.build(mCursor);
        return Bulletin.wrap(postCache.getPostDTO());
    }

    @Override
    public long getItemId(int position) {
        mCursor = getCursor();
        mCursor.moveToPosition(position);

        // The row id is the post id read from the cursor, not the position.
        return PostCache.getPostId(mCursor);
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs getItemViewType to return a value from 0 up to this count minus one, so
        // the controller's count must cover every type it can return.
        return BulletinViewController.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each call wraps the row again, so a type lookup costs a full rebuild of the post from
        // the cursor.
        return BulletinViewController.getViewType(getItem(position));
    }

    private BulletinHolder getHolder(View view, Activity context) {
        // A freshly inflated view has no tag, so its holder and controller are made on first bind;
        // recycled views reuse both.
        BulletinHolder holder = (BulletinHolder) view.getTag();
        if (holder == null) {
            holder = new BulletinHolder(view, context, listView);
            view.setTag(holder);
        }
        return holder;
    }

    public static class BulletinHolder {
        ViewGroup contentView;
        ViewGroup embedView;
        TextView tvTitle;
        TextView tvCreateTime;
        TextView tvViewsCount;
        BulletinViewController controller;
        private Activity context;

        public BulletinHolder(View view, Activity context, ViewGroup parent) {
            // Each holder creates its own controller, given the list view as parent.
            this.controller = new BulletinViewController(context, parent);
            contentView = (ViewGroup) view.findViewById(R.id.layout_content);
            embedView = (ViewGroup) view.findViewById(R.id.layout_embed);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCreateTime = (TextView) view.findViewById(R.id.tv_time);
            tvViewsCount = (TextView) view.findViewById(R.id.tv_views_count);
            this.context = context;
        }

        public void bindView(Bulletin bulletin) {
            PostDTO postDTO = bulletin.getPostDTO();

            // Only the first label slot is driven by data: an assigned post shows the recommend
            // label, and the hot, forward and official slots are always passed false here.
            SpannableStringBuilder stringBuilder = tagged(
                    PostAssignedFlag.fromCode(postDTO.getAssignedFlag()) == PostAssignedFlag.ASSIGNED,
                    false, false, false, postDTO.getSubject());
            tvTitle.setText(stringBuilder);

            tvCreateTime.setText(DateUtils.formatTimeForComment(postDTO.getCreateTime().getTime(), context));
            tvViewsCount.setText(parseCount(postDTO.getViewCount()));
        }

        public void onContentTypeChanged() {
            View contentViewChild = controller.getContentView();
            View embedViewChild = controller.getEmbedView();

            // Both containers are emptied first so each holds at most one child; Android throws
            // IllegalStateException when a view that still has a parent is added elsewhere.
            contentView.removeAllViews();
            embedView.removeAllViews();

            // GONE rather than INVISIBLE, so an empty area takes no space in the row.
            if (contentViewChild != null) {
                contentView.addView(contentViewChild);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

            if (embedViewChild != null) {
                embedView.addView(embedViewChild);
                embedView.setVisibility(View.VISIBLE);
            } else {
                embedView.setVisibility(View.GONE);
            }
        }

        /**
         * Null shows 0, values up to 1000 show as they are, and anything above shows 1000+; for
         * example 1000 gives 1000 and 1001 gives 1000+.
         */
        private String parseCount(Long count) {
            if (count == null) {
                return "0";
            } else if (count > 1000) {
                return "1000+";
            } else {
                return String.valueOf(count);
            }
        }

        /**
         * Builds the text as each set label followed by one space, in the order recommend, hot,
         * forward, official, then the title. Each label gets its own background colour, white
         * text, normal style and 80 percent size. For example, with only recommend set and a
         * two-character label, the spans cover characters 0 to 2 and leave the space and title
         * plain. A null title is appended as the text null.
         */
        private SpannableStringBuilder tagged(boolean isRecommend, boolean isHot, boolean isForward, boolean isOfficial, String title) {
            String tag = "";
            if (isRecommend) {
                tag += sRecommend + " ";
            }

            if (isHot) {
                tag += sHot + " ";
            }

            if (isForward) {
                tag += sForward + " ";
            }

            if (isOfficial) {
                tag += sOfficial + " ";
            }

            tag += title;

            SpannableStringBuilder resultBuilder = new SpannableStringBuilder(tag);

            // With no labels set, the text equals the title and is returned without spans.
            if (tag.equals(title)) {
                return resultBuilder;
            } else {
                int length;
                if (isRecommend) {
                    // Recommend is always placed first, so start is 0; INCLUSIVE_EXCLUSIVE lets
                    // text inserted at the start take the style, but not text added after the end.
                    int start = tag.indexOf(sRecommend);
                    length = sRecommend.length();
                    resultBuilder.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_recommand)), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new RelativeSizeSpan(0.8f), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (isHot) {
                    // indexOf returns the first match, which is this label in the prefix as long
                    // as no earlier label's text contains it.
                    int start = tag.indexOf(sHot);
                    length = sHot.length();
                    resultBuilder.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_hot)), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new RelativeSizeSpan(0.8f), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (isForward) {
                    int start = tag.indexOf(sForward);
                    length = sForward.length();
                    resultBuilder.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_forward)), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new RelativeSizeSpan(0.8f), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (isOfficial) {
                    int start = tag.indexOf(sOfficial);
                    length = sOfficial.length();
                    // Same four spans as the other labels; the end is written as
                    // sOfficial.length(), which equals length.
                    resultBuilder.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_official)), start, start + sOfficial.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultBuilder.setSpan(new RelativeSizeSpan(0.8f), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return resultBuilder;
        }
    }

}
