package unnamed;

/**
 * The user's answer to the review prompt, stored by ordinal under "review_answer".
 */
public enum ReviewAnswer {
    NO, RATE, FEEDBACK;
}
