package com.example.zona.catchdoll.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zona.catchdoll.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contact list grouped by initial letter. Each name is filed under its first letter: a Latin
 * letter as it is, a common Chinese character under the initial of its pinyin, anything else
 * under "#". Rows are ordered with ContactComparator (letters A to Z, then "#"); the first row of
 * each group shows the letter as a header.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * First GB2312 code of each pinyin initial. Level-1 Chinese characters (0xB0A1 to 0xD7F9) are
     * stored in pinyin order, so a character's initial is the last entry not above its code.
     */
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private Context context;
    private List<String> names = new ArrayList<>();
    private List<String> letters = new ArrayList<>();

    public ContactAdapter(Context context, String[] contactNames) {
        this.context = context;
        List<String> keys = new ArrayList<>();
        for (String name : contactNames) {
            keys.add(initialOf(name) + name);
        }
        Collections.sort(keys, new ContactComparator());
        for (String key : keys) {
            letters.add(key.substring(0, 1));
            names.add(key.substring(1));
        }
    }

    /**
     * The first row filed under the given letter, or -1 when no name starts with it.
     */
    public int getScrollPosition(String character) {
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).equalsIgnoreCase(character)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String letter = letters.get(position);
        holder.contact_name.setText(names.get(position));
        if (position == 0 || !letter.equals(letters.get(position - 1))) {
            holder.contact_letter.setVisibility(View.VISIBLE);
            holder.contact_letter.setText(letter);
        } else {
            holder.contact_letter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    private static String initialOf(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        try {
            byte[] gb = String.valueOf(name.charAt(0)).getBytes("GB2312");
            if (gb.length == 2) {
                int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
                if (code >= GB_BOUNDS[0] && code < GB_BOUNDS[GB_BOUNDS.length - 1]) {
                    int i = GB_LETTERS.length() - 1;
                    while (code < GB_BOUNDS[i]) {
                        i--;
                    }
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // no GB2312 on this runtime: filed under "#"
        }
        return "#";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_letter, contact_name;

        public ViewHolder(View view) {
            super(view);
            contact_letter = (TextView) view.findViewById(R.id.contact_letter);
            contact_name = (TextView) view.findViewById(R.id.contact_name);
        }
    }
}
