/*
 * Implements SectionIndexer over a fixed array of section labels, mapping each section to the list
 * position where it starts. setCounts must run first: it fills in the start positions and the
 * total item count from per-section counts, and until then every position lookup returns -1.
 * getSectionForPosition binary-searches the ascending start positions. The visibility flag is only
 * stored for callers.
 */
package huawei.w3.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class W3SSectionIndexer implements SectionIndexer
{

    private String[] mSections;

    /**
     * Start position of each section, ascending as long as no count is negative, which the binary
     * search relies on.
     */
    private int[] mPositions;

    /**
     * Total item count; it stays 0 until setCounts runs.
     */
    private int mCount;

    private boolean isVisible = true;

    public W3SSectionIndexer(String[] sections)
    {

        if(sections == null)
        {
            throw new NullPointerException();
        }

        // The caller's array is kept rather than copied, so setCounts trims its labels in place.
        mSections = sections;
        mPositions = new int[mSections.length];
    }

    @Override
    public Object[] getSections()
    {

        return mSections;
    }

    @Override
    public int getPositionForSection(int section)
    {

        if(section < 0 || section >= mSections.length)
        {
            return -1;
        }

        return mPositions[section];
    }

    @Override
    public int getSectionForPosition(int position)
    {
        if(position < 0 || position >= mCount)
        {
            return -1;
        }

        // With counts {2,0,3} the starts are {0,2,2} and the total is 5; position 3 is not found,
        // binarySearch returns -4, and -(-4)-2 gives section 2.
        int index = Arrays.binarySearch(mPositions, position);

        if(index < 0)
        {
            return -index - 2;
        }

        // 跳过起始位置相同的空分组，取最后一个
        for(int i = index + 1; i < mPositions.length; i++)
        {
            // binarySearch may land on any of several equal starts; advancing to the last one
            // skips empty sections, so position 2 maps to section 2, not the empty section 1.
            if(mPositions[i] != mPositions[index])
            {
                break;
            }
            index = i;
        }

        return index;
    }

    public void setCounts(int[] counts)
    {

        if(counts == null)
        {
            throw new NullPointerException();
        }

        if(mSections.length != counts.length)
        {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }

        int position = 0;
        for(int i = 0; i < counts.length; i++)
        {
            if(mSections[i] == null)
            {
                // Null labels become "" and the others are trimmed, so getSections returns cleaned
                // labels.
                mSections[i] = "";
            }else
            {
                mSections[i] = mSections[i].trim();
            }

            mPositions[i] = position;
            // Running sum: each section starts where the previous one ended.
            position += counts[i];
        }

        mCount = position;
    }

    public void setSectionVisible(boolean isVisible)
    {

        this.isVisible = isVisible;
    }

    public boolean getSectionVisible()
    {

        return isVisible;
    }
}
