package org.welnodex;

/**
 * Shifts each character of a value by the key; RequestHelper applies it to the Authorization
 * header.
 */
class Scrambler {

    private final int key;

    Scrambler(int key) {
        this.key = key;
    }

    String scramble(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            builder.append((char) (c + key));
        }
        return builder.toString();
    }
}
