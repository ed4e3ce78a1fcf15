/*
 * Binds a list of Note objects to feed rows inflated from one big-item layout, reusing each row's
 * ViewHolder and rebinding every text, size, visibility and click handler in setContent on each
 * getView call. Taps are forwarded to an optional NoteClickListener, mostly after logging an
 * analytics event. Like and follow taps also change the Note in place, so the row redraws from
 * local state without a reload. The overridden notifyDataSetChanged posts refreshList to the
 * ListView, which shows tag overlays on the visible rows after they rebind; it needs a ListView
 * from the constructor or setListView. A PropertyChangeListener is attached to the note five from
 * the end and fired when that row is bound.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.LikerAvatarClickListener;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.ImageWithTagRelativeLayout;
import com.vellefen.brand.view.LikeAnimation;
import com.vellefen.brand.view.LikerAvatarLayout;
import com.vellefen.volley.VolleyManager;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {

	private List<Note> mNotes;
	private Activity mActivity;
	private NoteClickListener mListener;
	/**
	 * When true, setContent applies the follow-button rule for hot feeds and does not read the
	 * note's recommend value.
	 */
	private boolean isHot = false;
	/**
	 * Screen width in pixels, read once; each photo is laid out at this width, and horizontal tag
	 * positions are scaled by it.
	 */
	private final int PICTURE_WIDTH;
	private ListView mListView;
	/**
	 * Attached only to the note at position getCount() - 5 and fired at the end of setContent for
	 * that note.
	 */
	private PropertyChangeListener mPropertyChangeListener;
	public TimelineAdapter(Activity activity, ListView listview) {
		PICTURE_WIDTH = VellefenPlusApplication.getScreenWidth(activity);
		mActivity = activity;
		mNotes = new ArrayList<Note>();
		mListView = listview;
	}

	public TimelineAdapter(Activity activity) {
		this(activity, null);
	}

	public void setListView(ListView listview) {
		this.mListView = listview;
	}

	public void setNoteClickListener(NoteClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Copies the notes into the adapter's own list, so later changes to infos don't reach it; null
	 * keeps the current notes. It does not call notifyDataSetChanged itself.
	 */
	public void setData(List<Note> infos) {
		if (infos != null) {
			mNotes.clear();
			mNotes.addAll(infos);
		}
	}

	/**
	 * Rebinds at once, because the follow button and time visibility depend on this flag.
	 */
	public void setHotMode(boolean b) {
		this.isHot = b;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mNotes != null ? mNotes.size() : 0;
	}

	@Override
	public Note getItem(int position) {

		return mNotes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// View lookups run once per inflated row; recycled rows get their holder back from the
		// view tag.
		if (null == convertView) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mActivity).inflate(R.layout.note_list_big_item, null);

			holder.imageWithTag = (ImageWithTagRelativeLayout) convertView.findViewById(R.id.note_list_big_item_image);
			holder.avatar = (ImageView) convertView.findViewById(R.id.note_list_big_item_avatar);
			holder.likeBtn = (ImageView) convertView.findViewById(R.id.note_list_big_item_like_btn);
			holder.likeLabel = (ImageView) convertView.findViewById(R.id.note_list_big_item_like_label);
			holder.commentBtn = (ImageView) convertView.findViewById(R.id.note_list_big_item_comment_btn);
			holder.moreBtn = (ImageView) convertView.findViewById(R.id.note_list_big_item_more_btn);

			holder.name = (TextView) convertView.findViewById(R.id.note_list_big_item_name);
			holder.location = (TextView) convertView.findViewById(R.id.note_list_big_item_location);
			holder.time = (TextView) convertView.findViewById(R.id.note_list_big_item_time);
			holder.description = (TextView) convertView.findViewById(R.id.note_list_big_item_description);

			holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.note_list_big_item_liker_layout);
			holder.likerContent = (LikerAvatarLayout) convertView.findViewById(R.id.note_list_big_item_liker_content);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.note_list_big_item_comment_layout);
			holder.comment = (TextView) convertView.findViewById(R.id.note_list_big_item_comment_content);
			holder.commentLabel = (TextView)convertView.findViewById(R.id.note_list_big_item_comment_label);
			holder.followBtn = (TextView) convertView.findViewById(R.id.note_list_big_item_follow_btn);
			holder.recommendReason = (TextView) convertView.findViewById(R.id.note_list_big_item_recommend_reason);
			
			holder.stickreLayout = (RelativeLayout) convertView.findViewById(R.id.note_list_big_item_sticker_layout);
			holder.stickerName = (TextView) convertView.findViewById(R.id.note_list_big_item_sticker_name);
			

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setContent(holder, position);
		// Clears any click listener on the row root, so only the inner views react to taps.
		convertView.setOnClickListener(null);

		return convertView;
	}

	private void setContent(final ViewHolder holder, final int position) {

		
		final Note note = getItem(position);
		// A recycled Note may still hold the listener from an earlier bind. It is removed first,
		// then added only at the fifth-from-last position. For example, with 20 notes only
		// position 15 gets it, and the firePropertyChange at the end of this method reaches it.
		if(note.hasPropertyChangeListener()){
			note.removePropertyChangeListener(mPropertyChangeListener);
		}
		if(position == getCount() - 5){
			note.addPropertyChangeListener(mPropertyChangeListener);
		}
		// Name taps reported by the note are passed on to onNameClick.
		note.setTextClickListener(new TextClickListener() {
			
			@Override
			public void onName(String name) {
				if(mListener!=null){
					mListener.onNameClick(name);
				}
				
			}
		});
		
		//set name and time
		if(note.getAuthor()!=null){
			holder.name.setText(note.getAuthor().getName());
		}	
		holder.time.setText(Util.parseDate(note.getCreateTime(), true));

		//set photo
		String photoUrl = note.getPhotoUrl();
		// Height comes from Util using the photo URL and the fixed width. It is set on the layout
		// params before loading, so the row already has its final size.
		int height = Util.getTimeLineImageHeight(photoUrl, PICTURE_WIDTH);
		ViewGroup.LayoutParams params = holder.imageWithTag.getLayoutParams();
		params.width = PICTURE_WIDTH;
		params.height = height;
		holder.imageWithTag.setLayoutParams(params);

		// handle draw tags
		ArrayList<DragModel> models = (ArrayList<DragModel>) note.getDragModels();
		// Tag x and y are fractions of the picture, turned into pixels here. For example, x = 0.25
		// with width 1080 gives 270, and y = 0.5 with height 720 gives 360. The models are changed
		// in place, so each rebind recomputes them from the fractions.
		for (DragModel model : models) {
			model.setPointX((int)(model.getX() * PICTURE_WIDTH));
			model.setPointY((int)(model.getY() * height));
		}

		holder.imageWithTag.setDragModels(models);
		holder.imageWithTag.stuffContainer(photoUrl,PICTURE_WIDTH, height);


		holder.imageWithTag.setCallBack(new ImageWithTagRelativeLayout.CallBack() {

			@Override
			public void onTagClick(DragModel model) {

				if (mListener != null) {
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapTag");
					mListener.onLogoTagClick(model);
				}
			}
			@Override
			public void onImageClick(String url) {
				if(mListener!=null){
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapPhoto");
					mListener.onImageClick(url);
				}
				
			}
			// A double tap sends a like only if the note isn't liked yet, then adds a liker and
			// redraws. The like animation plays in either case.
			@Override
			public void onDoubleClick() {
				// 友盟统计
				MobclickAgent.onEvent(mActivity, "EFeedDoubleLike");
				if(mListener!=null){
					if(!note.isLike()){
					mListener.onLikeClick(position, note.getNoteId(),
							"like");
					note.addLiker();
					mNotes.set(position, note);
					notifyDataSetChanged();
					}

				}
				new LikeAnimation().startAnimation(holder.likeLabel);
			}

		});

		//set avatar
		 if (holder.avatarTag != null) {
			 holder.avatarTag.cancelRequest();
		 }
		holder.avatarTag  = VolleyManager.loadImage(Util.adapterNoteUrl(note.getAuthor().getAvatar(), 0),
		                VolleyManager.getImageListener(holder.avatar, 2));
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapAvatar");
					mListener.onAvatarClick(note.getAuthor().getUserId());
				}
			}
		});

		// set place
		if (note.getCity() != null && note.getCountry() != null) {
			
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setText(note.getCity().getTag() + ","
					+ note.getCountry().getTag());
		}else{
			holder.location.setVisibility(View.GONE);
		}

		holder.location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlusTag model = note.getCity();
				if (mListener != null && model != null) {
					mListener.onLocationClick(model);
				}
			}
		});

		// set recommend reason and follow btn
		if (isHot) {
			holder.followBtn.setVisibility(View.VISIBLE);
			if (note.getAuthor().getFollowed() == 1) {
				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.GONE);
			}

		} else {
			// Recommend 1 shows the editor label, and the follow button replaces the time for
			// authors not yet followed. Recommend 0 and any other value hide both the label and
			// the button and show the time.
			switch (note.getRecommend()) {
			// normal
			case 0:
				holder.recommendReason.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				
				break;
			// editer recommend
			case 1:
				
				holder.recommendReason.setVisibility(View.VISIBLE);
				holder.recommendReason.setText(R.string.editer_recommend);
				// Interest btn
				if (note.getAuthor().getFollowed() == 1) {
					holder.followBtn.setVisibility(View.GONE);
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.GONE);
				}
				break;
			default: {
				holder.recommendReason.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			}
				break;
			}
		}

		// Sends the follow request, then hides the button at once and sets followed to 1 on the
		// author. Later rebinds of this note therefore keep the button hidden.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestImplements.getInstance().followUser(
						note.getAuthor().getUserId(), "follow", 0,
						new Request());

				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				note.getAuthor().setFollowed(1);
			}
		});
		// set description
		holder.description.setMovementMethod(LinkMovementMethod.getInstance());
		
		// getShowDescription must not return null here, since length() is called on it; an empty
		// description hides the view.
		if (note.getShowDescription().length() != 0) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(note.getShowDescription());
		} else {
			holder.description.setVisibility(View.GONE);
		}

		if(note.isLike()){
			holder.likeBtn.setImageResource(R.drawable.timeline_button_icon_like_select);
		}else{
			holder.likeBtn.setImageResource(R.drawable.right_bar_like_selector);
		}
		
		holder.likerContent.setLikerClickListener(new LikerAvatarClickListener() {

			@Override
			public void onMoereBtnClick() {
				if (mListener != null) {
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapAllLike");
					mListener.onLikerMoreBtnClick(note);
				}
			}

			@Override
			public void onLikerAvatarClick(String userId) {
				if (mListener != null) {
					mListener.onAvatarClick(userId);
				}
			}

		});
		// set liker
		if (note.getLikerCount() > 0) {
			holder.likeLayout.setVisibility(View.VISIBLE);
			holder.likerContent.stuffContainer(note.getLikerCount(), note.getLikers());
			
		} else {
			holder.likeLayout.setVisibility(View.GONE);
		}
		// set comment
		if (note.getCommentCount() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			String look = VellefenPlusApplication.mContext.getResources().getString(R.string.look_all_comment);
			holder.commentLabel.setText(String.format(look, String.valueOf(note.getCommentCount())));
			holder.commentLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// 友盟统计
						MobclickAgent.onEvent(mActivity, "EFeedTapAllComment");
						mListener.onAllCommentClick(note.getNoteId(),note.getPhotoUrl());
					}
				}
			});

			// The label appears only for more than 5 comments. For example, 3 comments show the
			// block and text but no label, while 8 show "look all" with 8.
			if (note.getCommentCount() > 5) {
				holder.commentLabel.setVisibility(View.VISIBLE);
			} else {
				holder.commentLabel.setVisibility(View.GONE);
			}
			

			holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
			// The count may be positive while the comment list is null or empty; the text is then
			// cleared so a recycled row shows no old comments.
			if (note.getComments() != null && note.getComments().size() > 0) {
				holder.comment.setText(note.getShowComments());
			} else {
				holder.comment.setText("");
			}

		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		// A sticker without a title is treated as absent, and the name is cleared for reuse.
		if(note.getSticker() != null && !TextUtils.isEmpty(note.getSticker().getTitle())){
			holder.stickreLayout.setVisibility(View.VISIBLE);
			holder.stickerName.setText(note.getSticker().getTitle());
		}else{
			holder.stickreLayout.setVisibility(View.GONE);
			holder.stickerName.setText("");
		}
		holder.stickreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null && note.getSticker() != null) {
				    mListener.onStickerClick(note.getSticker());
				}
			}
		});
		
		// Toggles the like state. Unlike removes a liker; like plays the animation and adds a
		// liker. In both cases the listener is told first, then the note is stored back and the
		// list redraws from the changed note.
		holder.likeBtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// 友盟统计
				MobclickAgent.onEvent(mActivity, "EFeedTapLike");
				if (mListener != null) {
					
					if(note.isLike()){
						                mListener.onLikeClick(position,
								              note.getNoteId(), "unlike");
						                note.setLike(false);
						                note.removeLiker();
						                
					}else{
						                new LikeAnimation().startAnimation(holder.likeLabel);
						                mListener.onLikeClick(position,
								                note.getNoteId(), "like");
						                note.setLike(true);
						                note.addLiker();
					}

					mNotes.set(position, note);
					notifyDataSetChanged();
				}
			}
		});

		holder.commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapComment");
					mListener.onCommentClick(note.getNoteId(),note.getPhotoUrl());
				}
			}
		});
		// Captured so onMoreClick receives the photo view of this row along with the note.
		final View view = holder.imageWithTag;
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// 友盟统计
					MobclickAgent.onEvent(mActivity, "EFeedTapShare");
					mListener.onMoreClick(view, note);
				}

			}
		});

		// Notifies any listener attached above, including the one added at the fifth-from-last
		// position.
		note.firePropertyChange();
		
	}

	/**
	 * Views of one row, stored as the row's tag. avatarTag keeps the pending avatar load so it can
	 * be cancelled on rebind, and getImageWithTag lets refreshList reach the overlay.
	 */
	public  static class ViewHolder {
		ImageWithTagRelativeLayout imageWithTag;
		
		ImageView avatar;
		ImageView likeBtn;
		ImageView likeLabel;
		ImageView moreBtn;
		ImageView commentBtn;

		ImageLoader.ImageContainer avatarTag;
		ImageLoader.ImageContainer imageTag;

		TextView name;
		TextView description;
		TextView location;
		TextView time;
		TextView recommendReason;
		TextView comment;
		TextView commentLabel;
		TextView followBtn;
		TextView stickerName;

		RelativeLayout likeLayout;
		LikerAvatarLayout likerContent;
		RelativeLayout commentLayout;
		RelativeLayout stickreLayout;
		
		public ImageWithTagRelativeLayout getImageWithTag() {
			return imageWithTag;
		}
		
	}

	/**
	 * Counts the visible rows from the first and last visible positions. For example, first 3 and
	 * last 6 give 4 children. It then shows tags on each child whose root is a RelativeLayout
	 * carrying a holder.
	 */
	private void refreshList() {
		int count = mListView.getLastVisiblePosition()
				- mListView.getFirstVisiblePosition() + 1;
		for (int i = 0; i < count; i++) {
			View v = mListView.getChildAt(i);
			if (v != null && v instanceof RelativeLayout) {
				ViewHolder holder = (ViewHolder)v.getTag();
				if(holder!=null)
					holder.getImageWithTag().showTag();
			}
		}

	}

	/**
	 * refreshList is posted rather than called. It then runs after the list has rebound its
	 * children from the new data, so showTag reaches the fresh views.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mListView.post(new Runnable() {
			@Override
			public void run() {
				refreshList();
			}
		});
	}

	public void setPropertyChangeListener(PropertyChangeListener mPropertyChangeListener) {
		this.mPropertyChangeListener = mPropertyChangeListener;
	}
}
