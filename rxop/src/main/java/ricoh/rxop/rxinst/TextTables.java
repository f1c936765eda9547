/*
 * Builds three string lookup tables once, during class initialization, and answers lookups against
 * them. The static block runs a state machine that decodes one string per step with prepareChars
 * and then decodeChars. Each decoded string fills the result slot or the key slot of a two-element
 * pair, and each finished pair is stored as a table row. lookupFirst, lookupSecond and lookupThird
 * each scan one table by key and return the paired result. They return the empty string for empty
 * input and FALLBACK for null or unmatched input. All state is static and final and is set by the
 * JVM's class initialization before any lookup can read it, so callers need no set-up call.
 */
package ricoh.rxop.rxinst;

final class TextTables {
    /**
     * Returned by every lookup method for null input or a key with no matching row. Because static
     * initializers run in textual order, this is decoded before the static block below runs.
     */
    private static final String FALLBACK = decodeChars(prepareChars(""));
    /**
     * Has 37 rows, each a {result, key} pair. Row 0 comes from the default branch and rows 1 to 36
     * from states 0 to 71.
     */
    private static final String[][] firstTable;
    /**
     * Has 12 rows, each a {result, key} pair, filled by states 72 to 95, which are 24 states at
     * two per row.
     */
    private static final String[][] secondTable;
    /**
     * Has 13 rows, each a {result, key} pair, filled by states 96 to 121, which are 26 states at
     * two per row.
     */
    private static final String[][] thirdTable;

    // Fills the three lookup tables pair by pair; each pair is {result, key}.
    static {
        // These hold the first and second finished tables. The working variable table is then
        // reused for the next table, and the last one built stays in table and becomes thirdTable.
        String[][] first = null;
        String[][] second = null;
        // This is sized for the first table. It is swapped for a 12-row and then a 13-row array
        // when a table is complete, so each size must match the number of pair-completing states
        // that follow.
        String[][] table = new String[37][];
        int row = 0;
        // This is the pair being filled: index 0 is the result returned by a lookup, and index 1
        // is the key matched against the caller's text.
        String[] pair = new String[2];
        // 0 means the next decoded string is a result, and 1 means it is a key. Each state sets it
        // explicitly rather than toggling it.
        int slot = 0;
        // This is the source for the next decoded string. It is reset in every branch before the
        // loop continues.
        String encoded = "";
        // Starting at -1 matches no numbered case, so the first pass goes through the default
        // branch, which builds row 0 of the first table and then moves to state 0.
        int state = -1;
        while (true) {
            // A string is decoded at the top of every pass, before the switch picks where it goes.
            // Each state therefore consumes exactly one decoded string, and the first table's 37
            // rows take 1 + 72 decodes.
            String decoded = decodeChars(prepareChars(encoded));
            switch (state) {
                // Even-numbered states store the result half of a pair. Odd-numbered states store
                // the key half and commit the row. For example, state 0 writes pair[0] and state 1
                // writes pair[1], then stores the pair at row 1.
                case 0:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 1;
                    continue;
                // This completes the pair begun in state 0 and places it in the row chosen
                // earlier. It then sets the row for the next pair directly, as 2, instead of
                // incrementing.
                case 1:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 2;
                    // A new array is required because table[row] keeps a reference to the old
                    // pair. Filling the same array again would overwrite rows that were already
                    // stored.
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 3;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 4;
                    continue;
                // The states from here to 71 repeat the same two-step pattern. Every odd state
                // stores a row and sets row to the next index, up to row 36.
                case 4:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 4;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 5;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 6;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 7;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 12;
                    continue;
                case 12:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 13;
                    continue;
                case 13:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 8;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 14;
                    continue;
                case 14:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 15;
                    continue;
                case 15:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 9;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 16;
                    continue;
                case 16:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 17;
                    continue;
                case 17:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 10;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 18;
                    continue;
                case 18:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 19;
                    continue;
                case 19:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 11;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 20;
                    continue;
                case 20:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 21;
                    continue;
                case 21:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 12;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 22;
                    continue;
                case 22:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 23;
                    continue;
                case 23:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 13;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 24;
                    continue;
                case 24:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 25;
                    continue;
                case 25:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 14;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 26;
                    continue;
                case 26:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 27;
                    continue;
                case 27:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 15;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 28;
                    continue;
                case 28:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 29;
                    continue;
                case 29:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 16;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 30;
                    continue;
                case 30:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 31;
                    continue;
                case 31:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 17;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 32;
                    continue;
                case 32:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 33;
                    continue;
                case 33:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 18;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 34;
                    continue;
                case 34:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 35;
                    continue;
                case 35:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 19;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 36;
                    continue;
                case 36:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 37;
                    continue;
                case 37:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 20;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 38;
                    continue;
                case 38:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 39;
                    continue;
                case 39:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 21;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 40;
                    continue;
                case 40:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 41;
                    continue;
                case 41:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 22;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 42;
                    continue;
                case 42:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 43;
                    continue;
                case 43:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 23;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 44;
                    continue;
                case 44:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 45;
                    continue;
                case 45:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 24;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 46;
                    continue;
                case 46:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 47;
                    continue;
                case 47:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 25;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 48;
                    continue;
                case 48:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 49;
                    continue;
                case 49:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 26;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 50;
                    continue;
                case 50:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 51;
                    continue;
                case 51:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 27;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 52;
                    continue;
                case 52:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 53;
                    continue;
                case 53:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 28;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 54;
                    continue;
                case 54:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 55;
                    continue;
                case 55:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 29;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 56;
                    continue;
                case 56:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 57;
                    continue;
                case 57:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 30;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 58;
                    continue;
                case 58:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 59;
                    continue;
                case 59:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 31;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 60;
                    continue;
                case 60:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 61;
                    continue;
                case 61:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 32;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 62;
                    continue;
                case 62:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 63;
                    continue;
                case 63:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 33;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 64;
                    continue;
                case 64:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 65;
                    continue;
                case 65:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 34;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 66;
                    continue;
                case 66:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 67;
                    continue;
                case 67:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 35;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 68;
                    continue;
                case 68:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 69;
                    continue;
                case 69:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 36;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 70;
                    continue;
                case 70:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 71;
                    continue;
                // State 71 fills row 36, the last index of the 37-element array. Any extra state
                // writing before the swap would throw ArrayIndexOutOfBoundsException.
                case 71:
                    pair[slot] = decoded;
                    table[row] = pair;
                    // The first table is complete here, so it is saved before table is pointed at
                    // a new array. Without this, firstTable would receive the third table instead.
                    first = table;
                    // This starts the second table at row 0. States 72 to 95 then fill rows 0 to
                    // 11 of these 12 slots.
                    table = new String[12][];
                    row = 0;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 72;
                    continue;
                case 72:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 73;
                    continue;
                case 73:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 1;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 74;
                    continue;
                case 74:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 75;
                    continue;
                case 75:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 2;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 76;
                    continue;
                case 76:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 77;
                    continue;
                case 77:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 3;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 78;
                    continue;
                case 78:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 79;
                    continue;
                case 79:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 4;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 80;
                    continue;
                case 80:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 81;
                    continue;
                case 81:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 5;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 82;
                    continue;
                case 82:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 83;
                    continue;
                case 83:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 6;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 84;
                    continue;
                case 84:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 85;
                    continue;
                case 85:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 7;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 86;
                    continue;
                case 86:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 87;
                    continue;
                case 87:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 8;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 88;
                    continue;
                case 88:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 89;
                    continue;
                case 89:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 9;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 90;
                    continue;
                case 90:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 91;
                    continue;
                case 91:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 10;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 92;
                    continue;
                case 92:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 93;
                    continue;
                case 93:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 11;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 94;
                    continue;
                case 94:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 95;
                    continue;
                case 95:
                    pair[slot] = decoded;
                    table[row] = pair;
                    // Row 11 has just been stored, which finishes the second table. It is kept
                    // here before table is replaced.
                    second = table;
                    // The third table has 13 rows, which states 96 to 121 fill as rows 0 to 12.
                    table = new String[13][];
                    row = 0;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 96;
                    continue;
                case 96:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 97;
                    continue;
                case 97:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 1;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 98;
                    continue;
                case 98:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 99;
                    continue;
                case 99:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 2;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 100;
                    continue;
                case 100:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 101;
                    continue;
                case 101:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 3;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 102;
                    continue;
                case 102:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 103;
                    continue;
                case 103:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 4;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 104;
                    continue;
                case 104:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 105;
                    continue;
                case 105:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 5;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 106;
                    continue;
                case 106:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 107;
                    continue;
                case 107:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 6;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 108;
                    continue;
                case 108:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 109;
                    continue;
                case 109:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 7;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 110;
                    continue;
                case 110:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 111;
                    continue;
                case 111:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 8;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 112;
                    continue;
                case 112:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 113;
                    continue;
                case 113:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 9;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 114;
                    continue;
                case 114:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 115;
                    continue;
                case 115:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 10;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 116;
                    continue;
                case 116:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 117;
                    continue;
                case 117:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 11;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 118;
                    continue;
                case 118:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 119;
                    continue;
                case 119:
                    pair[slot] = decoded;
                    table[row] = pair;
                    row = 12;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 120;
                    continue;
                case 120:
                    pair[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    state = 121;
                    continue;
                // This is the final state. After it stores row 12, no further decode is needed.
                case 121:
                    pair[slot] = decoded;
                    table[row] = pair;
                    // This break only leaves the switch. The unconditional break after the switch
                    // then ends the while loop, and every other branch uses continue to skip that
                    // second break.
                    break;
                // This branch runs only on the first pass, while state is -1, because every
                // numbered case sets state to another numbered case.
                default:
                    pair[slot] = decoded;
                    // The key of row 0 is set to a literal empty string and is not decoded. The
                    // lookups return early on an empty key, so they never match this row.
                    pair[1] = "";
                    table[row] = pair;
                    // Row 0 is now filled, so the next pair, built by states 0 and 1, goes to row
                    // 1.
                    row = 1;
                    pair = new String[2];
                    slot = 0;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        // The three final fields are assigned once, here, after the loop. Each has a complete
        // table with no null rows, because every row index was written by exactly one state.
        firstTable = first;
        secondTable = second;
        thirdTable = table;
    }

    /**
     * Returns true only for a non-null empty string. Calling equals on the literal means null
     * yields false and does not throw.
     */
    static boolean isEmpty(String text) {
        return "".equals(text);
    }

    /**
     * Finds the result paired with the given key in the first table by a linear scan over all 37
     * rows. Results: null gives FALLBACK, "" gives "", a matching key gives its result, and
     * anything else gives FALLBACK.
     */
    static String lookupFirst(String text) {
        if (text != null) {
            // Empty input is answered directly without scanning, and the answer is "" rather than
            // FALLBACK.
            if ("".equals(text)) {
                return "";
            }
            // If two rows had the same key, the earlier row would win, because the scan returns on
            // the first match.
            for (int i = 0; i < firstTable.length; i++) {
                // Matching uses column 1 (the key) and returns column 0 (the result), following
                // the {result, key} order the static block fills.
                if (text.equals(firstTable[i][1])) {
                    return firstTable[i][0];
                }
            }
        }
        // This is reached both for null input and when no row's key equals the text, so callers
        // cannot tell those two cases apart from the return value.
        return FALLBACK;
    }

    /**
     * Works the same way as lookupFirst, but scans the 12 rows of the second table.
     */
    static String lookupSecond(String text) {
        if (text != null) {
            if ("".equals(text)) {
                return "";
            }
            // This is a linear scan by key that returns at the first row whose column 1 equals the
            // text.
            for (int i = 0; i < secondTable.length; i++) {
                if (text.equals(secondTable[i][1])) {
                    return secondTable[i][0];
                }
            }
        }
        return FALLBACK;
    }

    /**
     * Works the same way as lookupFirst, but scans the 13 rows of the third table.
     */
    static String lookupThird(String text) {
        if (text != null) {
            if ("".equals(text)) {
                return "";
            }
            // This is a linear scan by key that returns at the first row whose column 1 equals the
            // text.
            for (int i = 0; i < thirdTable.length; i++) {
                if (text.equals(thirdTable[i][1])) {
                    return thirdTable[i][0];
                }
            }
        }
        return FALLBACK;
    }

    /**
     * Converts the string to a char array for decodeChars. Only a one-character array is changed:
     * its single character is XORed with 6. For example, 'A' (65) becomes 'G' (71). Arrays of
     * length 0 or of length 2 or more are returned unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        int length;
        do {
            length = chars.length;
            // Empty and multi-character arrays return here, so only the length-1 case reaches the
            // XOR below.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        // decodeChars XORs position 0 with 6 as well, so for a one-character string the two steps
        // cancel out. For example, 71 becomes 65 again, and the character comes back unchanged.
        chars[0] = (char) (chars[0] ^ 6);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then returns the
     * result as an interned string. Keys repeat every five characters, so positions 0 and 5 both
     * use 6. For a two-character array "ab", 97 ^ 6 = 103 and 98 ^ 77 = 47.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int i = 0;
        // a single character skips the bounds check before the first pass
        boolean checkBounds = length != 1;
        while (true) {
            int key;
            if (checkBounds) {
                // This returns once every position has been processed. An empty array returns here
                // on the first pass without touching any element.
                if (length <= i) {
                    // Interning means equal decoded strings share one instance. The lookups still
                    // compare with equals, so they do not depend on this.
                    return new String(chars).intern();
                }
            }
            // After the first pass every iteration checks the bounds, so a one-character array
            // returns on the second pass, once i has reached 1.
            checkBounds = true;
            // Each outer pass handles exactly the character at position i.
            int index = i;
            while (true) {
                char c = chars[index];
                // The key depends only on the position, not on earlier characters. XOR is its own
                // inverse, so applying the same key sequence to the output would restore the
                // input.
                switch (i % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 6;
                        break;
                    default:
                        key = 6;
                        break;
                }
                // The array is modified in place, so the caller's array holds the transformed
                // characters afterwards.
                chars[index] = (char) (c ^ key);
                i++;
                // Any array that gets this far has at least one character, so this exits the inner
                // loop after one character. Control then returns to the outer loop for the bounds
                // check.
                if (length != 0) {
                    break;
                }
                index = length;
            }
        }
    }
}
