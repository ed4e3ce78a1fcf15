/*
 * Shows a feed of notes in one of two layouts. SMALL rows each hold a PhotoWallView filled from a
 * list of notes, and BIG rows each show one note with its image, tags, author, likes, comments and
 * sticker. setData copies both lists in, and setMode chooses which list getCount, getItemViewType
 * and getView read. getView inflates a row or reuses a recycled one with its holder, then
 * setSmallContentView or setBigContentView binds it. Taps in a BIG row go to the
 * NoteClickListener, and like taps also change the bound Note and redraw the list.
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
import com.vellefen.brand.view.PhotoWallView;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends BaseAdapter {

	/**
	 * Notes shown one per row in BIG mode.
	 */
	private List<Note> mBigNotes;
	/**
	 * Each inner list fills one SMALL row.
	 */
	private List<List<Note>> mSmallNotes;
	public static final int SMALL = 0;
	public static final int BIG = 1;
	/**
	 * Screen width, read once in the constructor; every BIG image is laid out this wide and tag
	 * points are scaled by it.
	 */
	private final int PICTURE_WIDTH;
	/**
	 * Current mode, SMALL by default; getItemViewType also returns it as the view type.
	 */
	private int MODE = 0;
	private Activity mActivity;
	/**
	 * Both listeners may stay null; each BIG-row handler checks mBigListener before calling it.
	 */
	private PhotoWallView.OnClickListener mSmallListener;
	private NoteClickListener mBigListener;

	public PhotosAdapter(Activity activity) {
		super();
		PICTURE_WIDTH = VellefenPlusApplication.getScreenWidth(activity);
		mActivity = activity;
		mBigNotes = new ArrayList<Note>();
		mSmallNotes = new ArrayList<List<Note>>();
	}

	/**
	 * Replaces the contents of both lists, or changes nothing if either argument is null. The
	 * adapter is not notified here, so the rows redraw only after a later notifyDataSetChanged or
	 * mode change.
	 */
	public void setData(List<List<Note>> wallWithPreviews, List<Note> oneWalls) {
		if (wallWithPreviews == null || oneWalls == null) {
			return;
		}
		mSmallNotes.clear();
		mSmallNotes.addAll(wallWithPreviews);
		mBigNotes.clear();
		mBigNotes.addAll(oneWalls);
	}

	/**
	 * Acts only on a real change: it logs the timeline event for BIG and the wall event for any
	 * other value, then redraws so every row is rebuilt in the new layout.
	 */
	public void setMode(int mode) {
		if (MODE != mode) {
			MODE = mode;
			if (mActivity != null) {
				if (MODE == BIG)
					MobclickAgent.onEvent(mActivity, "EPhotoTimeline");
				else
					MobclickAgent.onEvent(mActivity, "EPhotoWall");
			}
			this.notifyDataSetChanged();
		}
	}

	public int getCurrentMode() {
		return MODE;
	}

	public void setOnClickListener(PhotoWallView.OnClickListener small,
			NoteClickListener big) {
		mSmallListener = small;
		mBigListener = big;
	}

	/**
	 * Counts from the list the current mode uses; a mode other than SMALL or BIG gives zero rows.
	 */
	@Override
	public int getCount() {
		if (MODE == SMALL && mSmallNotes != null)
			return mSmallNotes.size();
		if (MODE == BIG && mBigNotes != null)
			return mBigNotes.size();
		return 0;
	}

	/**
	 * Returns the position itself, not the Note.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row gets the same type, the mode. After a switch the recycler therefore hands getView
	 * only views built for that mode, so the holder found by getTag matches the branch that casts
	 * it.
	 */
	@Override
	public int getItemViewType(int position) {
		return MODE;
	}

	/**
	 * Types returned by getItemViewType must stay below this count, so modes 0 and 1 fit.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The two branches test the same type, so only one runs. A new view gets its holder built
		// and stored as its tag; a recycled view reuses that holder and skips the findViewById
		// calls.
		if (getItemViewType(position) == SMALL) {
			final SmallHolder holder;
			if (convertView == null) {
				holder = new SmallHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.note_list_small_item, null);
				holder.wallPreviews = (PhotoWallView) convertView
						.findViewById(R.id.note_list_small_item_previews);
				convertView.setTag(holder);
			} else {
				holder = (SmallHolder) convertView.getTag();
			}
			setSmallContentView(position, holder);
		}
		if (getItemViewType(position) == BIG) {
			final BigHolder holder;
			if (convertView == null) {
				holder = new BigHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.note_list_big_item, null);
				holder.image = (ImageWithTagRelativeLayout) convertView
						.findViewById(R.id.note_list_big_item_image);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.note_list_big_item_avatar);
				holder.likeBtn = (ImageView) convertView
						.findViewById(R.id.note_list_big_item_like_btn);
				holder.likeAnimationView = (ImageView) convertView
						.findViewById(R.id.note_list_big_item_like_label);
				holder.commentBtn = (ImageView) convertView
						.findViewById(R.id.note_list_big_item_comment_btn);
				holder.moreBtn = (ImageView) convertView
						.findViewById(R.id.note_list_big_item_more_btn);
				holder.name = (TextView) convertView
						.findViewById(R.id.note_list_big_item_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.note_list_big_item_time);
				holder.description = (TextView) convertView
						.findViewById(R.id.note_list_big_item_description);
				holder.location = (TextView) convertView
						.findViewById(R.id.note_list_big_item_location);
				holder.likeLayout = (RelativeLayout) convertView
						.findViewById(R.id.note_list_big_item_liker_layout);
				holder.likerContent = (LikerAvatarLayout) convertView
						.findViewById(R.id.note_list_big_item_liker_content);
				holder.commentLayout = (RelativeLayout) convertView
						.findViewById(R.id.note_list_big_item_comment_layout);
				holder.comment = (TextView) convertView
						.findViewById(R.id.note_list_big_item_comment_content);
				holder.commentLabel = (TextView) convertView
						.findViewById(R.id.note_list_big_item_comment_label);
				holder.followBtn = (TextView) convertView
						.findViewById(R.id.note_list_big_item_follow_btn);
				holder.recommendReason = (TextView) convertView
						.findViewById(R.id.note_list_big_item_recommend_reason);
				holder.stickerLayout = (RelativeLayout) convertView
						.findViewById(R.id.note_list_big_item_sticker_layout);
				holder.stickerName = (TextView) convertView
						.findViewById(R.id.note_list_big_item_sticker_name);
				convertView.setTag(holder);
			} else {
				holder = (BigHolder) convertView.getTag();
			}
			setBigContentView(position, holder);
		}
		return convertView;
	}

	private void setSmallContentView(final int position,
			final SmallHolder holder) {
		// Binds nothing when the position is past the end of the list.
		if (position < mSmallNotes.size()) {
			List<Note> item = mSmallNotes.get(position);
			holder.wallPreviews.stuffContainer(item);
			holder.wallPreviews.setClickListener(mSmallListener);
		}
	}

	/**
	 * Binds one note into a recycled BIG row. Every listener is set again on each bind, so the
	 * closures capture this position and note and not those of the row's earlier use.
	 */
	private void setBigContentView(final int position, final BigHolder holder) {
		if (position < mBigNotes.size()) {
			final Note note = mBigNotes.get(position);
			// Name taps reported through the note's TextClickListener are forwarded to
			// onNameClick.
			note.setTextClickListener(new TextClickListener() {
				@Override
				public void onName(String name) {
					if (mBigListener != null)
						mBigListener.onNameClick(name);
				}
			});
			if (note.getAuthor() != null)
				holder.name.setText(note.getAuthor().getName());
			holder.time.setText(Util.parseDate(note.getCreateTime(), true));
			String url = note.getPhotoUrl();
			// Util.getTimeLineImageHeight gives the image height for this URL at full screen
			// width; the tag layout is resized to that size before anything is placed in it.
			int height = Util.getTimeLineImageHeight(url, PICTURE_WIDTH);
			ViewGroup.LayoutParams rlParams = holder.image.getLayoutParams();
			rlParams.width = PICTURE_WIDTH;
			rlParams.height = height;
			holder.image.setLayoutParams(rlParams);
			// Tag positions are stored as fractions of the image. For example, x 0.25 and y 0.5 on
			// a 1080 by 1440 image give pixel points 270 and 720. Each bind recomputes the points
			// from these fractions, so binding the same note again does not compound the scaling.
			ArrayList<DragModel> list = (ArrayList<DragModel>) note
					.getDragModels();
			for (DragModel model : list) {
				model.setPointX((int) (model.getX() * PICTURE_WIDTH));
				model.setPointY((int) (model.getY() * height));
			}
			holder.image.setDragModels(list);
			holder.image.stuffContainer(url, PICTURE_WIDTH, height);
			// A double tap likes the note only if it is not liked yet, but the like animation
			// plays every time.
			holder.image
					.setCallBack(new ImageWithTagRelativeLayout.CallBack() {
						@Override
						public void onTagClick(DragModel model) {
							if (mBigListener != null) {
								MobclickAgent.onEvent(mActivity,
										"EFeedTapTag");
								mBigListener.onLogoTagClick(model);
							}
						}

						@Override
						public void onImageClick(String url) {
							if (mBigListener != null) {
								MobclickAgent.onEvent(mActivity,
										"EFeedTapPhoto");
								mBigListener.onImageClick(url);
							}
						}

						@Override
						public void onDoubleClick() {
							MobclickAgent.onEvent(mActivity, "EFeedDoubleLike");
							if (mBigListener != null) {
								if (!note.isLike()) {
									mBigListener.onLikeClick(position,
											note.getNoteId(), "like");
									note.addLiker();
									// The note is set back at its position and the list redraws so
									// the like button and liker row show the new state.
									mBigNotes.set(position, note);
									notifyDataSetChanged();
								}
							}
							new LikeAnimation().startAnimation(holder.likeAnimationView);
						}
					});
			// Cancels the avatar load still pending from this row's last use, so a late image for
			// another note does not land in this avatar.
			if (holder.avatarTag != null) {
				holder.avatarTag.cancelRequest();
			}
			// With no author no load starts and avatarTag stays null.
			holder.avatarTag = note.getAuthor() == null ? null : VolleyManager
					.loadImage(Util.adapterNoteUrl(note.getAuthor().getAvatar(),
							0), VolleyManager.getImageListener(
							holder.avatar, 1));
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBigListener != null) {
						MobclickAgent.onEvent(mActivity, "EFeedTapAvatar");
						mBigListener.onAvatarClick(note.getAuthor().getUserId());
					}
				}
			});
			// Recommend value 1 shows the recommendation label. For a known author not yet
			// followed (followed not 1), the follow button is shown in place of the time. Every
			// other value hides the label and button and shows the time.
			switch (note.getRecommend()) {
			case 0:
				holder.recommendReason.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.recommendReason.setVisibility(View.VISIBLE);
				holder.recommendReason.setText(R.string.editer_recommend);
				if (note.getAuthor() == null || note.getAuthor().getFollowed() == 1) {
					holder.followBtn.setVisibility(View.GONE);
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.GONE);
				}
				break;
			default:
				holder.recommendReason.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			}
			// Sends a follow request, hides the button and marks the author followed, so a later
			// bind of this note keeps the button hidden.
			holder.followBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestImplements.getInstance().followUser(
							note.getAuthor().getUserId(), "follow", 0,
							new Request());
					holder.followBtn.setVisibility(View.GONE);
					note.getAuthor().setFollowed(1);
				}
			});
			// LinkMovementMethod lets clickable spans in the description text respond to taps.
			holder.description.setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.description.setText(note.getShowDescription());
			if (note.isLike()) {
				holder.likeBtn
						.setImageResource(R.drawable.timeline_button_icon_like_select);
			} else {
				holder.likeBtn
						.setImageResource(R.drawable.right_bar_like_selector);
			}
			// Location shows only when both city and country exist, as "city,country"; a tap
			// passes the city tag alone.
			if (note.getCity() != null && note.getCountry() != null) {
				holder.location.setVisibility(View.VISIBLE);
				holder.location.setText(note.getCity().getTag() + ","
						+ note.getCountry().getTag());
			} else {
				holder.location.setVisibility(View.GONE);
			}
			holder.location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlusTag tag = note.getCity();
					if (mBigListener != null && tag != null) {
						mBigListener.onLocationClick(tag);
					}
				}
			});
			// The liker strip's more button opens all likers for this note, and a liker avatar tap
			// is handled like an author avatar tap.
			holder.likerContent
					.setLikerClickListener(new LikerAvatarClickListener() {
						@Override
						public void onMoereBtnClick() {
							if (mBigListener != null) {
								MobclickAgent
										.onEvent(mActivity, "EFeedTapAllLike");
								mBigListener.onLikerMoreBtnClick(note);
							}
						}

						@Override
						public void onLikerAvatarClick(String userid) {
							if (mBigListener != null) {
								mBigListener.onAvatarClick(userid);
							}
						}
					});
			// The liker row is hidden when nobody liked the note.
			if (note.getLikerCount() > 0) {
				holder.likeLayout.setVisibility(View.VISIBLE);
				holder.likerContent.stuffContainer(note.getLikerCount(),
						note.getLikers());
			} else {
				holder.likeLayout.setVisibility(View.GONE);
			}
			// The comment label is the timeline_comment_desc string with the comment count filled
			// in; with no comments the whole comment block is hidden.
			if (note.getCommentCount() > 0) {
				holder.commentLayout.setVisibility(View.VISIBLE);
				String comment = VellefenPlusApplication.mContext
						.getResources().getString(R.string.timeline_comment_desc);
				holder.commentLabel.setText(String.format(comment,
						String.valueOf(note.getCommentCount())));
				holder.commentLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mBigListener != null) {
							mBigListener.onAllCommentClick(note.getNoteId(), note.getPhotoUrl());
							MobclickAgent.onEvent(mActivity, "EFeedTapAllComment");
						}
					}
				});
				holder.comment.setMovementMethod(LinkMovementMethod
						.getInstance());
				holder.comment.setText(note.getShowComments());
			} else {
				holder.commentLayout.setVisibility(View.GONE);
			}
			// The sticker row shows only when the sticker has a non-empty title; on hide the title
			// is cleared so a recycled row keeps no old text.
			if (note.getSticker() != null
					&& !TextUtils.isEmpty(note.getSticker().getTitle())) {
				holder.stickerLayout.setVisibility(View.VISIBLE);
				holder.stickerName.setText(note.getSticker().getTitle());
			} else {
				holder.stickerLayout.setVisibility(View.GONE);
				holder.stickerName.setText("");
			}
			holder.stickerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBigListener != null && note.getSticker() != null)
						mBigListener.onStickerClick(note.getSticker());
				}
			});

			// Toggles the like: a liked note sends unlike and removes a liker, otherwise it
			// animates, sends like and adds one. The local count changes at once, with no reply
			// awaited, and the redraw shows it.
			holder.likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "EFeedTapLike");
					if (mBigListener != null) {
						if (note.isLike()) {
							mBigListener.onLikeClick(position,
									note.getNoteId(), "unlike");
							note.removeLiker();
						} else {
							new LikeAnimation()
									.startAnimation(holder.likeAnimationView);
							mBigListener.onLikeClick(position,
									note.getNoteId(), "like");
							note.addLiker();
						}
						mBigNotes.set(position, note);
						notifyDataSetChanged();
					}
				}
			});
			holder.commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBigListener != null) {
						MobclickAgent.onEvent(mActivity, "EFeedTapComment");
						mBigListener.onCommentClick(note.getNoteId(),
								note.getPhotoUrl());
					}
				}
			});
			// The image view is captured so the more handler can pass it on with the note.
			final View view = holder.image;
			holder.moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBigListener != null) {
						MobclickAgent.onEvent(mActivity, "EFeedTapShare");
						mBigListener.onMoreClick(view, note);
					}
				}
			});
		}
	}

	/**
	 * Holds the one view a SMALL row needs, found once per inflated row.
	 */
	private class SmallHolder {
		PhotoWallView wallPreviews;
	}

	/**
	 * View references for a BIG row, found once per inflated row and reused on every bind.
	 * avatarTag keeps the pending avatar load so the next bind can cancel it.
	 */
	public class BigHolder {
		ImageWithTagRelativeLayout image;
		ImageView avatar;
		ImageView likeBtn;
		ImageView likeAnimationView;
		ImageView commentBtn;
		ImageView moreBtn;
		TextView name;
		TextView recommendReason;
		TextView followBtn;
		TextView time;
		TextView description;
		TextView location;
		RelativeLayout likeLayout;
		LikerAvatarLayout likerContent;
		RelativeLayout commentLayout;
		RelativeLayout stickerLayout;
		TextView comment;
		TextView commentLabel;
		TextView stickerName;
		ImageLoader.ImageContainer avatarTag;

		/**
		 * Exposes the tagged image view of this row.
		 */
		public ImageWithTagRelativeLayout getImageWithTag() {
			return image;
		}
	}
}
