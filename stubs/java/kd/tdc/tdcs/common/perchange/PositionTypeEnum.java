/*
 * Stand-in for the sibling talent app: the position types of a post and their numbers.
 */
package kd.tdc.tdcs.common.perchange;

public enum PositionTypeEnum {
    STANDARD_POSITION("0"), POSITION("1"), JOB("2");

    private final String number;

    PositionTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
