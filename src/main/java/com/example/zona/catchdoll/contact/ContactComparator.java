/*
 * Orders strings by their upper-cased first character: A–Z come first, everything else after, and
 * each group is ordered by character code.
 */
package com.example.zona.catchdoll.contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        // 将首字符转换为大写
        int leftFirst = ("" + lhs.charAt(0)).toUpperCase().hashCode();
        int rightFirst = ("" + rhs.charAt(0)).toUpperCase().hashCode();

        // A one-character string's hashCode is its character code, so "abc" vs "$6" compares 65
        // with 36 and the letter wins. Empty strings throw at charAt(0).
        boolean leftNotLetter = leftFirst < "A".hashCode() || leftFirst > "Z".hashCode();
        boolean rightNotLetter = rightFirst < "A".hashCode() || rightFirst > "Z".hashCode();

        if (leftNotLetter && !rightNotLetter) {
            // 不是字母的排在字母之后
            return 1;
        } else if (!leftNotLetter && rightNotLetter) {
            // 字母排在非字母之前
            return -1;
        } else {
            return leftFirst - rightFirst;
        }
    }
}
