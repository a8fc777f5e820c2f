package unnamed;

public interface MenuItemHolder {
    MenuItemImpl getItem();

    void setItem(MenuItemImpl item);

    boolean isVisible();
}
