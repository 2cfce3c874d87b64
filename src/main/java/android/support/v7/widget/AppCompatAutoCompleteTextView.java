/*
 * Declares a view type in the AppCompat widget package that implements TintableBackgroundView. It
 * exposes background tint list accessors along with background, drop-down background, text
 * appearance and drawable-state methods. Each of its three constructors and every method throws an
 * Error as soon as it is entered, whatever the arguments, so no instance can be built and no call
 * returns normally.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.view.TintableBackgroundView;
import android.util.AttributeSet;

public class AppCompatAutoCompleteTextView implements TintableBackgroundView {
    public static final int[] TINT_ATTRS = null;

    public AppCompatBackgroundHelper mBackgroundTintHelper;
    public AppCompatTextHelper mTextHelper;

    public AppCompatAutoCompleteTextView(Context context) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, static imports are only available if source level is 1.5\n" +
                "\tThe import android.support.annotation.RestrictTo.Scope cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.support.v7.appcompat cannot be resolved\n" +
                "\tThe import android.util cannot be resolved\n" +
                "\tThe import android.widget cannot be resolved\n" +
                "\tThe type AppCompatAutoCompleteTextView must implement the inherited abstract method TintableBackgroundView.setSupportBackgroundTintList(ColorStateList)\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tandroid.R cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tR cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tThe method getDrawable(int) from the type TintTypedArray refers to the missing type Drawable\n" +
                "\tThe constructor AppCompatBackgroundHelper(View) refers to the missing type View\n" +
                "\tThe method create(TextView) from the type AppCompatTextHelper refers to the missing type TextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tDrawable cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintList() from the type AppCompatBackgroundHelper refers to the missing type ColorStateList\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintMode() is undefined for the type AppCompatBackgroundHelper\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tContext cannot be resolved to a type\n");
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, static imports are only available if source level is 1.5\n" +
                "\tThe import android.support.annotation.RestrictTo.Scope cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.support.v7.appcompat cannot be resolved\n" +
                "\tThe import android.util cannot be resolved\n" +
                "\tThe import android.widget cannot be resolved\n" +
                "\tThe type AppCompatAutoCompleteTextView must implement the inherited abstract method TintableBackgroundView.setSupportBackgroundTintList(ColorStateList)\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tandroid.R cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tR cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tThe method getDrawable(int) from the type TintTypedArray refers to the missing type Drawable\n" +
                "\tThe constructor AppCompatBackgroundHelper(View) refers to the missing type View\n" +
                "\tThe method create(TextView) from the type AppCompatTextHelper refers to the missing type TextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tDrawable cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintList() from the type AppCompatBackgroundHelper refers to the missing type ColorStateList\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintMode() is undefined for the type AppCompatBackgroundHelper\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tContext cannot be resolved to a type\n");
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, static imports are only available if source level is 1.5\n" +
                "\tThe import android.support.annotation.RestrictTo.Scope cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.content cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.graphics cannot be resolved\n" +
                "\tThe import android.support.v7.appcompat cannot be resolved\n" +
                "\tThe import android.util cannot be resolved\n" +
                "\tThe import android.widget cannot be resolved\n" +
                "\tThe type AppCompatAutoCompleteTextView must implement the inherited abstract method TintableBackgroundView.setSupportBackgroundTintList(ColorStateList)\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tandroid.R cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tR cannot be resolved to a variable\n" +
                "\tContext cannot be resolved to a type\n" +
                "\tAttributeSet cannot be resolved to a type\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tThe method getDrawable(int) from the type TintTypedArray refers to the missing type Drawable\n" +
                "\tThe constructor AppCompatBackgroundHelper(View) refers to the missing type View\n" +
                "\tThe method create(TextView) from the type AppCompatTextHelper refers to the missing type TextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tDrawable cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintList() from the type AppCompatBackgroundHelper refers to the missing type ColorStateList\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tPorterDuff cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintMode() is undefined for the type AppCompatBackgroundHelper\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tContext cannot be resolved to a type\n");
    }

    public void setBackgroundDrawable(Drawable background) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tDrawable cannot be resolved to a type\n");
    }

    public void setBackgroundResource(int resId) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n");
    }

    public void setDropDownBackgroundResource(int resId) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @DrawableRes is disallowed for this location\n" +
                "\tThe method getContext() is undefined for the type AppCompatAutoCompleteTextView\n");
    }

    public void setTextAppearance(Context context, int resId) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tContext cannot be resolved to a type\n");
    }

    public void drawableStateChanged() {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tAutoCompleteTextView cannot be resolved to a type\n");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n");
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        throw new Error("Unresolved compilation problems: \n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @RestrictTo is disallowed for this location\n" +
                "\tLIBRARY_GROUP cannot be resolved to a variable\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tSyntax error, annotations are only available if source level is 1.5\n" +
                "\tThe annotation @Nullable is disallowed for this location\n" +
                "\tColorStateList cannot be resolved to a type\n" +
                "\tThe method getSupportBackgroundTintList() from the type AppCompatBackgroundHelper refers to the missing type ColorStateList\n");
    }
}
