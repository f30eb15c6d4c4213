/*
 * Custom LinearLayout that inflates home_small_loan into itself and fills an image and seven
 * labels from XML resource attributes when it is created. The labels are the name, title, number,
 * three tags and the booking button text. There are no setters, so the card's content is fixed by
 * the XML that declares it.
 */
package com.tellanix.m.widget.newhome;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;

public class HomeLoanCard extends LinearLayout {
	

    private ImageView ivContent;
    private TextView tvLoanName;
    private TextView tvLoanTitile;
    private TextView tvLoanNumber;
    private TextView tvLoanTag1;
    private TextView tvLoanTag2;
    private TextView tvLoanTag3;
    private TextView btnBook;

	public HomeLoanCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
        //读取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeLoanCard);
        // Each index is a position in R.styleable.HomeLoanCard, and the reads do not follow index
        // order. For example, the title is read from index 7 and the button text from index 0.
        int contentImgId = typedArray.getResourceId(1, 0);
        int loanNameId = typedArray.getResourceId(2, 0);
        int loanTitleId = typedArray.getResourceId(7, 0);
        int loanTag1Id = typedArray.getResourceId(4, 0);
        int loanTag2Id = typedArray.getResourceId(5, 0);
        int loanTag3Id = typedArray.getResourceId(6, 0);
        int loanTagNumberId = typedArray.getResourceId(3, 0);
        int btnBookId = typedArray.getResourceId(0, 0);
        //释放资源
        typedArray.recycle();

        // Passing this as root attaches the inflated children to the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_small_loan, this);

        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        tvLoanName = (TextView) view.findViewById(R.id.tv_loan_name);
        tvLoanTitile = (TextView) view.findViewById(R.id.tv_loan_titile);
        tvLoanNumber = (TextView) view.findViewById(R.id.tv_loan_number);
        tvLoanTag1 = (TextView) view.findViewById(R.id.tv_loan_tag1);
        tvLoanTag2 = (TextView) view.findViewById(R.id.tv_loan_tag2);
        tvLoanTag3 = (TextView) view.findViewById(R.id.tv_loan_tag3);
        // The booking control is cast to TextView, so the layout may use any TextView subclass for
        // it.
        btnBook = (TextView) view.findViewById(R.id.btn_book);

        // Every attribute is optional: a 0 id leaves the image or text defined in the layout
        // untouched.
        if(contentImgId!=0){
            ivContent.setImageResource(contentImgId);
        }

        if(loanNameId!=0){
            tvLoanName.setText(loanNameId);
        }

        if(loanTitleId!=0){
            tvLoanTitile.setText(loanTitleId);
        }

        if(loanTagNumberId!=0){
            tvLoanNumber.setText(loanTagNumberId);
        }

        if(loanTag1Id!=0){
            tvLoanTag1.setText(loanTag1Id);
        }

        if(loanTag2Id!=0){
            tvLoanTag2.setText(loanTag2Id);
        }

        if(loanTag3Id!=0){
            tvLoanTag3.setText(loanTag3Id);
        }

        if(btnBookId!=0){
            btnBook.setText(btnBookId);
        }
	}

}
