/*
 * Caches the child views of one list-row root. Each getter calls findViewById only on its first
 * use and keeps the result in a field, so later calls skip the lookup. Callers create one holder
 * per inflated row and ask only for the views that row's layout contains.
 */
package com.ixraren.jixue.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.xuetuan.AppResources;

public class ViewHolder{
		private View rootView;
		private ImageView photoView, tuanzhangPhotoView, centerIconView;
		private TextView topView, topLeft2View, topLeftView, topRightView, centerView, bottomView,
				rightView, txtCustomStatusView;
		private View backView;
		private TextView catalogView;

		/**
		 * rootView must not be null, because every getter dereferences it.
		 */
		public ViewHolder(View rootView) {
			super();
			this.rootView = rootView;
		}

		/**
		 * If the layout has no view with this id, findViewById returns null. The field then stays
		 * null, and the lookup is repeated on the next call.
		 */
		public View getBackView() {
			if (backView == null) {
				backView = rootView.findViewById(AppResources.Id.back_view);
			}
			return backView;
		}

		/**
		 * The cast throws ClassCastException when the view with this id is not an ImageView. The
		 * same applies to every typed getter below.
		 */
		public ImageView getPhotoView() {
			if (photoView == null) {
				photoView = (ImageView) rootView.findViewById(AppResources.Id.photo);
			}
			return photoView;
		}

		public ImageView getTuanzhangPhotoView() {
			if (tuanzhangPhotoView == null) {
				tuanzhangPhotoView = (ImageView) rootView.findViewById(AppResources.Id.tuanzhang_photo);
			}
			return tuanzhangPhotoView;
		}

		public ImageView getCenterIconView() {
			if (centerIconView == null) {
				centerIconView = (ImageView) rootView.findViewById(AppResources.Id.center_icon);
			}
			return centerIconView;
		}

		public TextView getTopView() {
			if (topView == null) {
				topView = (TextView) rootView.findViewById(AppResources.Id.top);
			}
			return topView;
		}

		public TextView getTopLeftView() {
			if (topLeftView == null) {
				topLeftView = (TextView) rootView.findViewById(AppResources.Id.top_left);
			}
			return topLeftView;
		}

		/**
		 * top_left2 and top_left are separate ids, each cached in its own field.
		 */
		public TextView getTopLeft2View() {
			if (topLeft2View == null) {
				topLeft2View = (TextView) rootView.findViewById(AppResources.Id.top_left2);
			}
			return topLeft2View;
		}
		
		
		public TextView getTopRightView() {
			if (topRightView == null) {
				topRightView = (TextView) rootView.findViewById(AppResources.Id.top_right);
			}
			return topRightView;
		}

		public TextView getCenterView() {
			if (centerView == null) {
				centerView = (TextView) rootView.findViewById(AppResources.Id.center);
			}
			return centerView;
		}

		public TextView getBottomView() {
			if (bottomView == null) {
				bottomView = (TextView) rootView.findViewById(AppResources.Id.bottom);
			}
			return bottomView;
		}

		public TextView getRightView() {
			if (rightView == null) {
				rightView = (TextView) rootView.findViewById(AppResources.Id.right);
			}
			return rightView;
		}

		/**
		 * Like the other getters, this returns null when the row layout has no catalog view, so
		 * callers must check for null.
		 */
		public TextView getCatalogView() {
			if (catalogView == null) {
				catalogView = (TextView) rootView.findViewById(AppResources.Id.catalog);
			}
			return catalogView;
		}

		/**
		 * This is the last of the lazily cached lookups and follows the same pattern as the rest.
		 */
		public TextView getTxtCustomStatusView() {
			if (txtCustomStatusView == null) {
				txtCustomStatusView = (TextView) rootView.findViewById(AppResources.Id.txt_custom_status);
			}
			return txtCustomStatusView;
		}
	}
