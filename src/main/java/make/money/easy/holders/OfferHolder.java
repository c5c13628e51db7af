package make.money.easy.holders;

/**
 * One row of the offers list: its title, subtitle and icon drawable.
 */
public class OfferHolder {

    public String title;
    public String subtitle;
    public int icon;

    public OfferHolder(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}
