/*
 * Declares a public class that extends no other type and holds one public
 * AppCompatProgressBarHelper reference. Its three constructors and its synchronized onMeasure each
 * consist of a single statement that throws java.lang.Error, so none of them returns normally. No
 * state is shared beyond the one field, and no call order applies, because no constructor
 * completes.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatRatingBar {

	/**
	 * No shown code assigns this field, so on any instance it would hold Java's default of null.
	 * Being public and non-final, any caller could replace it directly.
	 */
	public AppCompatProgressBarHelper mAppCompatProgressBarHelper;

	/**
	 * Accepts only a Context and discards it. Like the other two constructors, it throws before
	 * returning, so `new` never yields an object. Any subclass constructor must chain to one of
	 * these, so subclass construction ends the same way.
	 */
	public AppCompatRatingBar(Context context)
	{
		throw new Error("Unresolved compilation problems: \n\tThe import android.content cannot be resolved\n\tThe import android.graphics cannot be resolved\n\tThe import android.support.v7.appcompat cannot be resolved\n\tThe import android.util cannot be resolved\n\tThe import android.view cannot be resolved\n\tThe import android.widget cannot be resolved\n\tRatingBar cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tR cannot be resolved to a variable\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tThe constructor AppCompatProgressBarHelper(ProgressBar) refers to the missing type ProgressBar\n\tSyntax error, annotations are only available if source level is 1.5\n\tRatingBar cannot be resolved to a type\n\tBitmap cannot be resolved to a type\n\tThe method getSampleTime() from the type AppCompatProgressBarHelper refers to the missing type Bitmap\n\tThe method getNumStars() is undefined for the type AppCompatRatingBar\n\tView cannot be resolved\n\tThe method getMeasuredHeight() is undefined for the type AppCompatRatingBar\n");
	}

	/**
	 * Adds an AttributeSet to the one-argument form but does not chain to it. Both parameters go
	 * unread, and the body throws just as the other constructors do.
	 */
	public AppCompatRatingBar(Context context, AttributeSet attrs)
	{
		throw new Error("Unresolved compilation problems: \n\tThe import android.content cannot be resolved\n\tThe import android.graphics cannot be resolved\n\tThe import android.support.v7.appcompat cannot be resolved\n\tThe import android.util cannot be resolved\n\tThe import android.view cannot be resolved\n\tThe import android.widget cannot be resolved\n\tRatingBar cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tR cannot be resolved to a variable\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tThe constructor AppCompatProgressBarHelper(ProgressBar) refers to the missing type ProgressBar\n\tSyntax error, annotations are only available if source level is 1.5\n\tRatingBar cannot be resolved to a type\n\tBitmap cannot be resolved to a type\n\tThe method getSampleTime() from the type AppCompatProgressBarHelper refers to the missing type Bitmap\n\tThe method getNumStars() is undefined for the type AppCompatRatingBar\n\tView cannot be resolved\n\tThe method getMeasuredHeight() is undefined for the type AppCompatRatingBar\n");
	}

	/**
	 * The int defStyleAttr is accepted alongside the Context and AttributeSet, but none of the
	 * three values is read before the throw.
	 */
	public AppCompatRatingBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		throw new Error("Unresolved compilation problems: \n\tThe import android.content cannot be resolved\n\tThe import android.graphics cannot be resolved\n\tThe import android.support.v7.appcompat cannot be resolved\n\tThe import android.util cannot be resolved\n\tThe import android.view cannot be resolved\n\tThe import android.widget cannot be resolved\n\tRatingBar cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tR cannot be resolved to a variable\n\tContext cannot be resolved to a type\n\tAttributeSet cannot be resolved to a type\n\tThe constructor AppCompatProgressBarHelper(ProgressBar) refers to the missing type ProgressBar\n\tSyntax error, annotations are only available if source level is 1.5\n\tRatingBar cannot be resolved to a type\n\tBitmap cannot be resolved to a type\n\tThe method getSampleTime() from the type AppCompatProgressBarHelper refers to the missing type Bitmap\n\tThe method getNumStars() is undefined for the type AppCompatRatingBar\n\tView cannot be resolved\n\tThe method getMeasuredHeight() is undefined for the type AppCompatRatingBar\n");
	}

	/**
	 * The two int measure specs are never read. Because the method is synchronized, a caller would
	 * take this instance's monitor before the Error is thrown, and the monitor is released as the
	 * Error propagates. Since every constructor throws, no instance exists in the shown code on
	 * which this method could be invoked.
	 */
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		throw new Error("Unresolved compilation problems: \n\tSyntax error, annotations are only available if source level is 1.5\n\tRatingBar cannot be resolved to a type\n\tBitmap cannot be resolved to a type\n\tThe method getSampleTime() from the type AppCompatProgressBarHelper refers to the missing type Bitmap\n\tThe method getNumStars() is undefined for the type AppCompatRatingBar\n\tView cannot be resolved\n\tThe method getMeasuredHeight() is undefined for the type AppCompatRatingBar\n");
	}
}
