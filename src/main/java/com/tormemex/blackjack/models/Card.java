/*
 * Models one playing card decoded from a number 1 to 52, where each block of 13 numbers is one
 * suit in the order Clubs, Diamonds, Hearts, Spades. initWithNumber sets rank and suit, and the
 * string methods turn them into short letter codes that CardView uses to look up images.
 */
package com.tormemex.blackjack.models;

/*
* This class represent the Card object
*
*/
public class Card {
    /**
     * Rank numbers: 1 is the ace, 11 prints as "k", 12 as "q" and 13 as "j".
     */
    private static final int NUM_RANKS = 13;
    private static final int NUM_SUITS = 4;
    private static final int ACE = 1;
    private static final int JACK = 13;
    private static final int QUEEN = 12;
    private static final int KING = 11;

    private enum Suit {
        Clubs, Diamonds, Hearts, Spades
    }

    private int rank;
    private Suit suit;
    private Card card;
    private boolean isTurnedOver;
    private String name;
    private int value;

    /**
     * Sets suit, rank and the turned-over flag on this object, but returns the new Card stored in
     * card, whose own fields keep their defaults.
     */
    public Card initWithSuit(Suit _suit, int _rank) {
        card = new Card();
        if (card != null) {
            suit = _suit;
            rank = _rank;
            isTurnedOver = true;
        }
        return card;
    }

    public Card initWithNumber(int number) {
        // Example: 27 gives rank 26 % 13 + 1 = 1, the ace, and suit index 26 / 13 = 2, Hearts; 53
        // would index past Spades and throw ArrayIndexOutOfBoundsException.
        rank = ((number - 1) % NUM_RANKS) + ACE;
        suit = Suit.values()[((number - 1) / NUM_RANKS)];

        name = getName();

        return initWithSuit(suit, rank);
    }

    /**
     * Because the ordinal is reduced by one, the Hearts ace from 27 hashes to (2 - 1) * 13 + 1 =
     * 14, and Clubs cards give -12 to 0.
     */
    public int hash() {
        return ((suit.ordinal() - 1) * NUM_RANKS) + rank;
    }

    /**
     * Compares rank and suit only; the turned-over flag, name and value are ignored.
     */
    public boolean isEqual(Card other) {
        return (rank == other.rank) && (suit == other.suit);
    }

    private boolean isBlack() {
        return (suit == Suit.Spades) || (suit == Suit.Clubs);
    }

    private boolean isRed() {
        return (suit == Suit.Diamonds) || (suit == Suit.Hearts);
    }

    public boolean isSameColor(Card other) {
        return (isRed() && other.isRed()) || (isBlack() && other.isBlack());
    }

    public boolean isSameSuite(Card other) {
        return (suit == other.suit);
    }

    private String rankAsString() {
        String rankString;
        switch (rank) {
            case ACE:
                rankString = "a";
                break;
            case QUEEN:
                rankString = "q";
                break;
            case KING:
                rankString = "k";
                break;
            case JACK:
                rankString = "j";
                break;
            default:
                rankString = rank + "";
                break;
        }

        return rankString;
    }

    private String suitAsString() {
        String suitString;

        switch (suit) {
            case Clubs:
                suitString = "c";
                break;
            case Diamonds:
                suitString = "d";
                break;
            case Hearts:
                suitString = "h";
                break;
            case Spades:
                suitString = "s";
                break;
            default:
                suitString = "back";
                break;
        }

        return suitString;
    }

    public String description() {
        return hash() + ", " + suitAsString() + "-" + rankAsString();
    }

    /**
     * Suit letter then rank code, e.g. Spades rank 7 gives "s7" and Hearts rank 12 gives "hq".
     */
    public String getNameWithFormat() {
        return suitAsString() + rankAsString();
    }

    /**
     * Uses only its argument, not this card's fields: 24 decodes to rank 11 and scores 10, while
     * 14 decodes to the ace and scores 11.
     */
    public int getValueFromNumber(int _number) {

        int rank = ((_number - 1) % NUM_RANKS) + ACE;
        int cardValue;

        switch (rank) {
            case JACK:
            case KING:
            case QUEEN:
                cardValue = 10;
                break;
            case ACE:
                cardValue = 11;
                break;
            default:
                cardValue = rank;
                break;

        }

        return cardValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public Suit getSuit() {
        return suit;
    }

    public void setSuit(Suit _suit) {
        suit = _suit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int _rank) {
        rank = _rank;
    }

    public boolean isTurnedOver() {
        return isTurnedOver;
    }

    public void setTurnedOver(boolean _turnedover) {
        isTurnedOver = _turnedover;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int _value) {
        value = _value;
    }
}
