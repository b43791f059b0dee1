/*
 * Lays out word candidates as list rows of four equal cells, where each word takes one to four
 * cells according to its length. The constructor copies the candidates, sizes cells from the
 * keyboard view's height and the screen width, and calls buildRows. buildRows packs the words into
 * rows and then calls padRows so there are at least four. getView shows each row as up to four
 * text views with 2-pixel spacers, giving longer words wider cells. Tapping a word passes its
 * candidate index to inputView.b.
 */
package com.elrolia.emoji.keyboard.candidate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CandidateAdapter extends BaseAdapter {
    /** 软盘输入输出控制 */
    private final InputView inputView;
    /**
     * Applied to the four word views when a row view is first inflated.
     */
    private int textColor;
    // 单元格高度
    private int cellHeight = 0;
    // 单元格宽度
    private int cellWidth = 0;

    /** 候选词 */
    private ArrayList<String> candidates = new ArrayList<String>();
    /** 二维行集合 */
    private LinkedList<ArrayList<String>> rows = new LinkedList<ArrayList<String>>();
    private LayoutInflater inflater;

    /**
     * Number of rows including padding. Set once by the constructor and returned by getCount.
     */
    private int rowCount;
    /**
     * Length classes: a word longer than minLength and shorter than shortLength takes one cell,
     * then below mediumLength two cells, below longLength three, and below maxLength four. Lengths
     * of 0, or of maxLength and above, match no class and are left out of every row. buildRows
     * lowers the upper four bounds when the first candidate has CJK text.
     */
    private int minLength = 0;
    private int shortLength = 6;
    private int mediumLength = 14;
    private int longLength = 20;
    private int maxLength = 30;
   /** 候选词点击事件监听器 */
   public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            // Passes the index of the first candidate equal to the tapped text. Duplicates all
            // report the first match, and padding text reports -1 unless some candidate equals it.
            inputView.b(candidates.indexOf(tv.getText().toString()));
        }
    };

    public CandidateAdapter(List<String> candidates, InputView inputView,
                            int color) {
        textColor = color;
        // A quarter of the keyboard view's height per row, so four rows fill it. The height is
        // read at construction, so it is 0 if that view has not been laid out yet.
        cellHeight = inputView.findViewById(R.id.keyboard_view).getHeight() / 4;
        // One row spans the full screen width; getView splits it into quarters.
        cellWidth = BitmapUtils.getScreenWidth(inputView.getContext());
        this.candidates.clear();
        this.candidates.addAll(candidates);
        // buildRows reads candidates.get(0), so the list must not be empty.
        rowCount = buildRows();
        inflater = LayoutInflater.from(inputView.getContext());
        this.inputView = inputView;

    }

    private boolean containsChinese (String str) {
        boolean chinese = false;
        if (str == null || "".equals(str.trim())) {
            return  false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                // CJK unified ideographs, U+4E00 to U+9FA5. Null, empty or blank strings return
                // false.
                if (str.charAt(i) >= 0x4E00 && str.charAt(i) <= 0x9FA5) {
                    chinese = true;
                    return chinese;
                }
            }
            return chinese;
        }
    }
    /**
     * Greedy packing: status counts the free cells left in the current row, starting at 4. A word
     * that fits is added and status drops by its cell count. A word that fills the row exactly
     * closes it. A word too wide for the remaining cells closes the row, and i-- makes the loop
     * place that word again in a fresh row. As a result status stays between 1 and 4.
     */
    private int buildRows() {
        //-----------------------------组合--------------------------------------------------------------
        if (containsChinese(candidates.get(0))) {
            shortLength = 4;
            mediumLength = 7;
            longLength = 10;
            maxLength = 14;
        }
        int limit = candidates.size();
        int status = 4;// 一个cell的长度标识，从左至右表示从1到4
        boolean hasTmp = false; // 上一个分支是否生成了临时的行
        ArrayList<String> lastRow = null; // 临时的行List
        int rowCount = 0; // 行数
        // With the default bounds and lengths 3, 8, 15, 2: 3 takes one cell (status 3) and 8 takes
        // two (status 1). 15 needs three, so row [3, 8] closes and 15 is retried in a new row
        // (status 1). Then 2 fills that row, giving two rows.
        for (int i = 0; i < limit; i++) {
            // A new row list starts only after the previous one was added to rows, which includes
            // the retry after i--.
            if (!hasTmp) {
                lastRow = new ArrayList<String>();
                hasTmp = true;
            }
            int textSize = candidates.get(i).length();
            switch (status) {
                case 1: {
                    if (textSize > minLength && textSize < shortLength) {
                        lastRow.add(candidates.get(i));
                        status--;
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                    } else if (textSize >= shortLength && textSize < mediumLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        // Cancels the loop's i++ so this same word is placed in the new row.
                        i--;
                    } else if (textSize >= mediumLength && textSize < longLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        i--;
                    } else if (textSize >= longLength && textSize < maxLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        i--;
                    }
                }
                    break;
                case 2: {
                    if (textSize > minLength && textSize < shortLength) {
                        lastRow.add(candidates.get(i));
                        status--;
                    } else if (textSize >= shortLength && textSize < mediumLength) {
                        lastRow.add(candidates.get(i));
                        status-=2;
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                    } else if (textSize >= mediumLength && textSize < longLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        i--;
                    } else if (textSize >= longLength && textSize < maxLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        i--;
                    }
                }
                    break;
                case 3: {
                    if (textSize > minLength && textSize < shortLength) {
                        lastRow.add(candidates.get(i));
                        status--;
                    } else if (textSize >= shortLength && textSize < mediumLength) {
                        lastRow.add(candidates.get(i));
                        status-=2;
                    } else if (textSize >= mediumLength && textSize < longLength) {
                        lastRow.add(candidates.get(i));
                        status-=3;
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                    } else if (textSize >= longLength && textSize < maxLength) {
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                        i--;
                    }
                }
                    break;
                // An empty row takes a word of any class. A four-cell word fills it alone and
                // closes it.
                case 4:
                    if (textSize > minLength && textSize < shortLength) {
                        lastRow.add(candidates.get(i));
                        status--;
                    } else if (textSize >= shortLength && textSize < mediumLength) {
                        lastRow.add(candidates.get(i));
                        status-=2;
                    } else if (textSize >= mediumLength && textSize < longLength) {
                        lastRow.add(candidates.get(i));
                        status-=3;
                    } else if (textSize >= longLength && textSize < maxLength) {
                        lastRow.add(candidates.get(i));
                        status-=4;
                        rows.add(lastRow);
                        hasTmp = false;
                        status = 4;
                        rowCount++;
                    }
                    break;
                default:
                    break;
            }
        }
        // A row still open at the end may hold words, or may be empty if every word after the last
        // closed row was dropped. padRows adds it either way.
        return  padRows(lastRow, hasTmp, rowCount);
    }


    /**
     * Adds the open row, then pads short lists. Two rows get two rows of a single space; three
     * rows get one row holding an empty string. Zero or one rows fall to the default and get four
     * empty-string rows, so one real row ends as five. Each pad row holds one string and shows as
     * one full-width blank cell.
     */
    private int padRows(ArrayList<String> lastRow, boolean hasTmp, int rowCount) {

        if (hasTmp) {
            rows.add(lastRow);
            rowCount++;
        }
        if (rowCount < 4) {
            int tmpCount = 0;
            switch (rowCount) {
                case 2:
                    for (tmpCount = 0; tmpCount < 2; tmpCount++) {
                        ArrayList<String> tmpRow = new ArrayList<>();
                        tmpRow.add(" ");
                        rowCount++;
                        rows.add(tmpRow);
                    }
                    break;
                case 3:
                    ArrayList<String> tmpRow = new ArrayList<>();
                    tmpRow.add("");
                    rowCount++;
                    rows.add(tmpRow);
                    break;
                default:
                    for (tmpCount = 0; tmpCount < 4; tmpCount++) {
                        ArrayList<String> tmpList = new ArrayList<>();
                        tmpList.add("");
                        rowCount++;
                        rows.add(tmpList);
                    }
            }

        }
        return  rowCount;
    }

    @Override
    public int getCount() {
        // Includes padding rows, so this is never below four.
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root params are not applied. Every
            // width and height below is set in code from cellWidth and cellHeight.
            convertView = inflater.inflate(R.layout.foto_candidateitem_layout,
                    null);
            holder.textOne = (TextView) convertView.findViewById(R.id.tv_one);
            holder.textOne.setTextColor(textColor);
            holder.textTwo = (TextView) convertView.findViewById(R.id.tv_two);
            holder.textTwo.setTextColor(textColor);
            holder.textThree = (TextView) convertView
                    .findViewById(R.id.tv_three);
            holder.textThree.setTextColor(textColor);
            holder.textFour = (TextView) convertView
                    .findViewById(R.id.tv_four);
            holder.textFour.setTextColor(textColor);
            holder.spiceOne = (TextView) convertView.findViewById(R.id.candidate_spice_one);
            holder.spiceTwo = (TextView) convertView.findViewById(R.id.candidate_spice_two);
            holder.spiceThree = (TextView) convertView.findViewById(R.id.candidate_spice_three);


            // Only the four word views take clicks; the spacers do not.
            holder.textOne.setOnClickListener(itemClickListener);
            holder.textTwo.setOnClickListener(itemClickListener);
            holder.textThree.setOnClickListener(itemClickListener);
            holder.textFour.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<String> row = rows.get(position);
        // A recycled row keeps its spacers; each case below shows the ones it needs.
        holder.spiceOne.setVisibility(View.GONE);
        holder.spiceTwo.setVisibility(View.GONE);
        holder.spiceThree.setVisibility(View.GONE);
        // A row never holds more than four words, since each word uses at least one of four cells,
        // so default handles exactly four. Each case sets all four visibilities because a recycled
        // view may come from a row with a different count.
        switch (rows.get(position).size()) {
            // An empty row, which padRows adds when trailing words were dropped, shows one blank
            // full-width cell.
            case 0:
                holder.textOne.setVisibility(View.VISIBLE);
                holder.textTwo.setVisibility(View.GONE);
                holder.textThree.setVisibility(View.GONE);
                holder.textFour.setVisibility(View.GONE);
                holder.textOne.setText("");
                holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
                break;
            case 1:
                holder.textOne.setVisibility(View.VISIBLE);
                holder.textTwo.setVisibility(View.GONE);
                holder.textThree.setVisibility(View.GONE);
                holder.textFour.setVisibility(View.GONE);
                holder.textOne.setText(row.get(0));
                holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
                break;
            case 2:
                holder.textOne.setVisibility(View.VISIBLE);
                holder.textTwo.setVisibility(View.VISIBLE);
                holder.textThree.setVisibility(View.GONE);
                holder.textFour.setVisibility(View.GONE);
                holder.textOne.setText(row.get(0));
                holder.textTwo.setText(row.get(1));
                int firstLen = row.get(0).length();
                int secondLen = row.get(1).length();
                // The split follows the first word's class: one cell gives 1/4 and 3/4, two cells
                // give halves, otherwise 3/4 and 1/4. With cellWidth 1080 and a one-cell first
                // word, the widths are 268 and 810, plus the 2-pixel spacer, 1080 in all.
                if (firstLen > minLength && firstLen < shortLength) {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 - 2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth * 3 / 4, cellHeight));
                } else if (firstLen >= shortLength && firstLen < mediumLength) {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2  - 2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2 , cellHeight));
                } else {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth * 3 / 4  -2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 , cellHeight));
                }
                holder.spiceOne.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceOne.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.textOne.setVisibility(View.VISIBLE);
                holder.textTwo.setVisibility(View.VISIBLE);
                holder.textThree.setVisibility(View.VISIBLE);
                holder.textFour.setVisibility(View.GONE);
                holder.textOne.setText(row.get(0));
                holder.textTwo.setText(row.get(1));
                holder.textThree.setText(row.get(2));
                firstLen = row.get(0).length();
                secondLen = row.get(1).length();
                int thirdLen = row.get(2).length();
                // maxLen becomes the greatest of the three lengths. The longest word gets half the
                // row and the others a quarter each. On a tie the earlier word wins, since the
                // checks below start with the first; lengths 3, 5, 5 give the half to the second
                // word.
                int maxLen = firstLen;
                for (int i = 1; i < 3; i++) {
                    maxLen = maxLen <= row.get(i).length() ? row.get(i).length() : maxLen;
                }
                if (maxLen == firstLen) {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2  - 2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4  - 2, cellHeight));
                    holder.textThree.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 , cellHeight));
                } else if (maxLen == secondLen) {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 - 2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2 - 2, cellHeight));
                    holder.textThree.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4, cellHeight));
                } else {
                    holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4  - 2, cellHeight));
                    holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4  - 2, cellHeight));
                    holder.textThree.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2, cellHeight, cellWidth / 2));
                }

                // Two 2-pixel spacers fill the 2 pixels that the first two widths above leave out.
                // With cellWidth 1080 and a long first word, 538 + 268 + 270 + 4 = 1080.
                holder.spiceOne.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceTwo.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceOne.setVisibility(View.VISIBLE);
                holder.spiceTwo.setVisibility(View.VISIBLE);
                break;
            default:
                holder.textOne.setVisibility(View.VISIBLE);
                holder.textTwo.setVisibility(View.VISIBLE);
                holder.textThree.setVisibility(View.VISIBLE);
                holder.textFour.setVisibility(View.VISIBLE);
                holder.textOne.setText(row.get(0));
                holder.textTwo.setText(row.get(1));
                holder.textThree.setText(row.get(2));
                holder.textFour.setText(row.get(3));
                // Four quarters; the first three each give 2 pixels to the spacer after them. With
                // cellWidth 1080 that is 268, 268, 268 and 270, plus three spacers, 1080 in all.
                holder.textOne.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 - 2, cellHeight));
                holder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 - 2, cellHeight));
                holder.textThree.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4 - 2, cellHeight));
                holder.textFour.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 4, cellHeight));

                holder.spiceOne.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceTwo.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceThree.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.spiceOne.setVisibility(View.VISIBLE);
                holder.spiceTwo.setVisibility(View.VISIBLE);
                holder.spiceThree.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Holds the inflated row's views, kept in the view's tag for reuse. spiceOne to spiceThree are
     * the 2-pixel separators between the word views, in row order.
     */
    public final class ViewHolder {
        TextView textOne;
        TextView spiceOne;
        TextView textTwo;
        TextView spiceTwo;
        TextView textThree;
        TextView spiceThree;
        TextView textFour;
    }
}
