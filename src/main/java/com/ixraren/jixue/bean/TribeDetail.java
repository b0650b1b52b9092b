/*
 * Serializable detail of a tribe, filled by its callers. It includes review cards, member and
 * channel lists, and counts of positive, neutral and negative ratings. percentOf turns those
 * counts into the whole-number percentage of positive ratings, and ReviewCard maps its type string
 * to a drawable resource.
 */
package com.ixraren.jixue.bean;

import com.ixraren.jixue.bean.tribe.Tribe;
import com.ixraren.xuetuan.AppResources;

import java.io.Serializable;
import java.util.ArrayList;

public class TribeDetail implements Serializable {

	private static final long serialVersionUID = 7342833187777857461L;

	public int id, level, rank, memberCount, maxMembers, totalNum, totalSeconds;

	public int lessonCount;
	public int positiveCount, neutralCount, negativeCount;
	public String[] imageUrls;
	public String name, icon, description, location, ownerName, ownerPhoto, url, tags;

	public long updatedAt;

	public int reviewCount;
	public int noticeCount;
	
	public int[] ratingCounts;
	public String createdAt;
	public double score;
	public boolean isAdmin, isPublic, joined;
	public String status, hint, link, rules;
	public ArrayList<ReviewCard> reviewCards;
	public ArrayList<Channel> channels;
	public ArrayList<ExtraItem> items;
	public ArrayList<TribeMember> members;
	public ArrayList<Tribe> tribes;
	
	public static int positivePercent(TribeDetail t){
		return percentOf(t.positiveCount, t.neutralCount, t.negativeCount);
	}
	
	/**
	 * Integer division truncates. For example, counts 3, 1 and 0 give 300 / 4 = 75, and 1, 1 and 1
	 * give 100 / 3 = 33. All zeros return 0 instead of dividing by zero. A first count above
	 * 21474836 overflows the product with 100.
	 */
	public static int percentOf(int countGe5, int count3to5, int countLess3){
		int total = countGe5 + count3to5 + countLess3;
		if (total == 0) return 0;
		return countGe5 * 100/ total;
	}

	public static class ReviewCard implements Serializable {

		private static final long serialVersionUID = -4246684559246426078L;

		public static final String TYPE_QUESTION = "Question";
		public static final String TYPE_ONLINE_LESSON = "OnlineLesson";
		public static final String TYPE_OFFLINE_LESSON = "OfflineLesson";
		public static final String TYPE_HONGBAO = "Hongbao";

		public int userId;
		public String photo, type, name, createdAt, text, datetime;
		public int score;

		/**
		 * type must not be null, since equals is called on it. Any unrecognized type string falls
		 * back to the hongbao icon, the same icon TYPE_HONGBAO gets.
		 */
		public int getIconRes() {
			if (type.equals(TYPE_HONGBAO)) {
				return AppResources.Drawable.icon_review_hongbao;
			} else if (type.equals(TYPE_OFFLINE_LESSON)) {
				return AppResources.Drawable.icon_review_offline;
			} else if (type.equals(TYPE_ONLINE_LESSON)) {
				return AppResources.Drawable.icon_review_online;
			} else if (type.equals(TYPE_QUESTION)) {
				return AppResources.Drawable.icon_review_issue;
			} else {
				return AppResources.Drawable.icon_review_hongbao;
			}
		}
	}
	
	public static class ReviewCardList implements Serializable{
		
		private static final long serialVersionUID = -2831081714290532996L;
		
		public ArrayList<ReviewCard> cards;
		public boolean hasMore;
	}

	/**
	 * role is kept alongside the isLeader and isManager flags. This class does not derive one from
	 * the other.
	 */
	public static class TribeMember implements Serializable {
		private static final long serialVersionUID = 885761982641124059L;
		public int userId,role;
		public boolean isLeader,isManager;
		public String name, photo;
	}
}
