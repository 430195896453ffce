/*
 * Read-only description of one loyalty card type in a catalogue. The constructor stores the given
 * values and the getters return them, with no validation or defaults, so any field may be null.
 */
package com.syverio.elinuprewards.models;

public class LoyaltyCards {

    private int type;
    private int codeType;

    private String section;
    private String cardName;
    private String sortName;
    private String logoUrl;
    private String description;

    private boolean hasBackCode;

    /**
     * This is an int flag rather than a boolean, and nothing here checks its range, so callers
     * decide which numbers count as foreign.
     */
    private int isForeign;

    private String id;


    /**
     * The four Strings after type are positional, so passing cardName and sortName in the wrong
     * order still compiles and silently swaps them.
     */
    public LoyaltyCards(int type, String section, String cardName, String sortName, String logoUrl, int isForeign, String description, boolean hasBackCode, String id) {
        this.type = type;
        this.section = section;
        this.cardName = cardName;
        this.sortName = sortName;
        this.logoUrl = logoUrl;
        this.isForeign = isForeign;
        this.description = description;

        this.hasBackCode = hasBackCode;

        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getCardName() {
        return cardName;
    }

    public String getSortName() {
        return sortName;
    }

    public String getLogoUrl() { return logoUrl; }

    public int getIsForeign() { return isForeign; }

    public int getCodeType() { return codeType; }

    public String getDescription() { return description; }

    public boolean isHasBackCode() {return hasBackCode;}

    public String getId() { return id; }
}
