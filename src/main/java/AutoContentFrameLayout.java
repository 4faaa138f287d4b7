/*
 * A content frame layout whose children receive auto-layout parameters and are rescaled by an
 * AutoLayoutHelper before each measure pass. The three constructors only forward to the
 * superclass.
 */
import android.content.Context;
import android.support.v7.internal.widget.ContentFrameLayout;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoContentFrameLayout extends ContentFrameLayout
{

	private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

	public AutoContentFrameLayout(Context context)
	{
		super(context);
	}

	public AutoContentFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoContentFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		// Children inflated from XML get the auto-layout params type here instead of the plain
		// frame params.
		return new AutoFrameLayout.LayoutParams(getContext(), attrs);
	}

	// Adjusts the children's auto layout sizes, then measures as usual
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Skipped in the layout editor preview, where only the superclass measurement runs.
		if (!isInEditMode())
		{
			mHelper.adjustChildren();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
