/*
 * Stand-in for the host platform: a property of an entity, known by its name.
 */
package kd.bos.entity.property;

public class FieldProp {
    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
