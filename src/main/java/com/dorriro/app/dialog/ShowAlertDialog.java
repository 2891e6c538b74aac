package com.dorriro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorriro.app.listener.DialogOnClickListener;
import com.dorriro.app.showdialog.R;

/**
 * 普通提示对话框：标题、内容、左右两个按钮
 */
public class ShowAlertDialog {
	private final Dialog mDialog;

	private ShowAlertDialog(final Builder builder) {
		View view = LayoutInflater.from(builder.context).inflate(R.layout.widget_dialog_normal, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_normal_title);
		title.setVisibility(builder.titleVisible ? View.VISIBLE : View.GONE);
		title.setText(builder.titleText);
		((TextView) view.findViewById(R.id.dialog_normal_content)).setText(builder.contentText);
		Button leftButton = (Button) view.findViewById(R.id.dialog_normal_leftbtn);
		Button rightButton = (Button) view.findViewById(R.id.dialog_normal_rightbtn);
		leftButton.setText(builder.leftButtonText);
		rightButton.setText(builder.rightButtonText);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (builder.onclickListener != null) {
					builder.onclickListener.clickLeftButton(v);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (builder.onclickListener != null) {
					builder.onclickListener.clickRightButton(v);
				}
			}
		});
		mDialog = new Dialog(builder.context, R.style.NormalDialogStyle);
		mDialog.setContentView(view);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public static class Builder {
		private final Context context;
		private boolean titleVisible;
		private String titleText;
		private String contentText;
		private String leftButtonText;
		private String rightButtonText;
		private DialogOnClickListener onclickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitleVisible(boolean titleVisible) {
			this.titleVisible = titleVisible;
			return this;
		}

		public Builder setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public Builder setContentText(String contentText) {
			this.contentText = contentText;
			return this;
		}

		public Builder setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
			return this;
		}

		public Builder setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
			return this;
		}

		public Builder setOnclickListener(DialogOnClickListener onclickListener) {
			this.onclickListener = onclickListener;
			return this;
		}

		public ShowAlertDialog build() {
			return new ShowAlertDialog(this);
		}
	}
}
