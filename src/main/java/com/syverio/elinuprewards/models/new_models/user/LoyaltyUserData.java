/*
 * Holds one user's loyalty state: whether they have a card, their point balance, their gift count,
 * and two consent flags. All five values are set once through the constructor and read through
 * getters. With no setters, an instance stays fixed after it is built.
 */
package com.syverio.elinuprewards.models.new_models.user;

public class LoyaltyUserData {

  private boolean has_loyalty_card;
  private int current_points;
  private int total_gifts;
  private boolean accepted_terms;
  private boolean accepted_marketing;

  public LoyaltyUserData(boolean has_loyalty_card, int current_points, int total_gifts,
      boolean accepted_terms, boolean accepted_marketing) {
    this.has_loyalty_card = has_loyalty_card;
    this.current_points = current_points;
    this.total_gifts = total_gifts;
    this.accepted_terms = accepted_terms;
    this.accepted_marketing = accepted_marketing;
  }

  public boolean isHas_loyalty_card() {
    return has_loyalty_card;
  }

  public int getCurrent_points() {
    return current_points;
  }

  public int getTotal_gifts() {
    return total_gifts;
  }

  public boolean isAccepted_terms() {
    return accepted_terms;
  }

  public boolean isAccepted_marketing() {
    return accepted_marketing;
  }
}
