/*
 * Joins two strings; Java string concatenation turns a null argument into the text "null".
 */
package app.common.text;

public class MessageBuilder {

    public static String concat(String first, String second) {
        return first + second;
    }
}
