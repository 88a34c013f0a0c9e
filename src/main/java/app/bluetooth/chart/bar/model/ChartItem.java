package app.bluetooth.chart.bar.model;

/**
 * One bar of the energy history chart: its label, its value and its drawn height in px.
 */
public class ChartItem {
    public String label;
    public double value;
    public int height;
}
