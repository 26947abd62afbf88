package javafx.scene.control;

/**
 * Stand-in for JavaFX 8's TooltipBuilder, removed since JavaFX 9: the members the program calls.
 */
public class TooltipBuilder {
    private double prefWidth = Control.USE_COMPUTED_SIZE;
    private boolean wrapText;
    private String text = "";

    public static TooltipBuilder create() {
        return new TooltipBuilder();
    }

    public TooltipBuilder prefWidth(double value) {
        prefWidth = value;
        return this;
    }

    public TooltipBuilder wrapText(boolean value) {
        wrapText = value;
        return this;
    }

    public TooltipBuilder text(String value) {
        text = value;
        return this;
    }

    /**
     * Always applies width and wrapping, unlike JavaFX, whose builder applies only properties set.
     */
    public Tooltip build() {
        Tooltip tooltip = new Tooltip(text);
        tooltip.setPrefWidth(prefWidth);
        tooltip.setWrapText(wrapText);
        return tooltip;
    }
}
