package sensor;

/**
 * Action how to change sensor attribute in the template
 */
public enum AtributeAction {
    /**
     * NOACTION leaves the attribute unchanged. SET copies the template value. SET_INCREMENT copies
     * it and may then raise the template value by one.
     */
    NOACTION, SET, SET_INCREMENT;
};
