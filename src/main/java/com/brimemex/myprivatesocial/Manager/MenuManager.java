/*
 * Fills an options menu with the items for one screen. buildMenu clears the menu and then
 * dispatches on MenuType to a private helper. Each helper adds items using a MenuType value as the
 * group id, an ItemId value as the item id and an explicit order number, and marks every item
 * SHOW_AS_ACTION_NEVER, so all of them appear in the overflow. fillMenu and generateMenu are
 * null-guarded entry points on top of buildMenu; all of them are static, so a MenuManager instance
 * is not needed to build a menu.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Menu;
import android.view.MenuItem;

import com.brimemex.myprivatesocial.R;

import java.io.Serializable;

public class MenuManager extends ContextWrapper
{
        /* item id cannot have same value */
        public enum ItemId
        {
            ITEM_SETTING_MENU_DEFAULT(1),
            ITEM_ADD_CONTACT_FROM_APP_MENU_DEFAULT(2),
            ITEM_LOAD_CONTACT_FROM_DEVICE_MENU_DEFAULT(3),
            ITEM_ADD_SELECTED_ITEM(100),
            ITEM_SELECT_ALL_ITEM(101),
            ITEM_DESELECT_ALL_ITEM(102),
            ITEM_ADD_REMOVE_MEDIA(103),
            ITEM_REMOVE(104),
            ITEM_SAVE(105),
            ITEM_ADD(106),
            ITEM_CANCEL(107),
            ITEM_SHARE(108),
            ITEM_SHARE_SELECTED(109),
            ITEM_ADD_SELECTED_PHOTOS_MENU_DETAIL_CONTACT(200);

            private final int value;

            ItemId(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * getValue is passed as the group id of each added item. Group ids do not always match the
         * helper's type: shareMediaMenu uses MENU_DEVICE_MEDIA's value and contactMenu uses
         * MENU_DEFAULT_CONTACTS's.
         */
        public enum MenuType implements Serializable
        {
            MENU_DEFAULT_CONTACTS(0),
            MENU_SELECT_CONTACTS(1),
            MENU_DETAIL_CONTACT(2),
            MENU_DEVICE_MEDIA(3),
            MENU_SHOW_MEDIA(4),
            MENU_CONTACT(5),
            MENU_SHARE_MEDIA(6);

            private final int value;
            MenuType(int value) {
                this.value = value;
            }
            public int getValue() {
                return value;
            }
        }

        /**
         * Only wraps the context; no method shown here reads it.
         */
        public MenuManager(Context base) {
                super(base);
        }

        private static Menu selectContactMenu(Menu menu)
        {
            // Items are shown by their order argument, not by the order they are added: select-all
            // (order 1) comes before deselect-all (order 2), although deselect-all is added first.
            menu.add(MenuType.MENU_SELECT_CONTACTS.getValue(), ItemId.ITEM_DESELECT_ALL_ITEM.getValue(), 2, R.string.menu_item_deselect_all)
                    .setIcon(R.drawable.ic_playlist_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_SELECT_CONTACTS.getValue(), ItemId.ITEM_SELECT_ALL_ITEM.getValue(), 1, R.string.menu_item_select_all)
                    .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_SELECT_CONTACTS.getValue(), ItemId.ITEM_SAVE.getValue(), 3, R.string.save)
                    .setIcon(R.drawable.ic_account_multiple_plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return menu;
        }

        /**
         * Same three items as selectContactMenu, placed in the MENU_DEVICE_MEDIA group.
         */
        private static Menu deviceMediaMenu(Menu menu)
        {
            menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_DESELECT_ALL_ITEM.getValue(), 2, R.string.menu_item_deselect_all)
                    .setIcon(R.drawable.ic_playlist_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_SELECT_ALL_ITEM.getValue(), 1, R.string.menu_item_select_all)
                    .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_SAVE.getValue(), 3, R.string.save)
                    .setIcon(R.drawable.ic_account_multiple_plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return menu;
        }

    /**
     * Like deviceMediaMenu, except the third item is ITEM_SHARE_SELECTED instead of ITEM_SAVE.
     */
    private static Menu shareMediaMenu(Menu menu)
    {
        menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_DESELECT_ALL_ITEM.getValue(), 2, R.string.menu_item_deselect_all)
                .setIcon(R.drawable.ic_playlist_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_SELECT_ALL_ITEM.getValue(), 1, R.string.menu_item_select_all)
                .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(MenuType.MENU_DEVICE_MEDIA.getValue(), ItemId.ITEM_SHARE_SELECTED.getValue(), 3,R.string.share_media)
                .setIcon(R.drawable.ic_account_multiple_plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return menu;
    }

    /**
     * Offers tag, remove tag and share for the media being shown; all three items use the same
     * icon.
     */
    private static Menu menuShowMedia(Menu menu)
        {
            menu.add(MenuType.MENU_SHOW_MEDIA.getValue(), ItemId.ITEM_ADD.getValue(), 1,R.string.tag_media)
                    .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_SHOW_MEDIA.getValue(), ItemId.ITEM_REMOVE.getValue(), 2,R.string.remove_tag_media)
                    .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(MenuType.MENU_SHOW_MEDIA.getValue(), ItemId.ITEM_SHARE.getValue(), 3,R.string.share_media)
                    .setIcon(R.drawable.ic_playlist_check).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return menu;
        }


        private static Menu defaultContactMenu(Menu menu)
        {
            // buildMenu already rejects a null menu, so the null branch of this helper and the
            // next two is reached only by a direct call.
            if(menu != null)
            {
                    menu.add(MenuType.MENU_DEFAULT_CONTACTS.getValue(), ItemId.ITEM_ADD_CONTACT_FROM_APP_MENU_DEFAULT.getValue(), 1, R.string.menu_item_add_new_friend)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.add(MenuType.MENU_DEFAULT_CONTACTS.getValue(), ItemId.ITEM_LOAD_CONTACT_FROM_DEVICE_MENU_DEFAULT.getValue(), 2, R.string.menu_item_add_contact_from_device)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.add(MenuType.MENU_DEFAULT_CONTACTS.getValue(), ItemId.ITEM_REMOVE.getValue(), 3, R.string.menu_item_delete_contacts)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    return menu;
            }
            return null;
        }

        private static Menu contactMenu(Menu menu)
        {
            if(menu != null)
            {
                // A single item whose id is ITEM_CANCEL but whose label is the delete-friend
                // string.
                menu.add(MenuType.MENU_DEFAULT_CONTACTS.getValue(), ItemId.ITEM_CANCEL.getValue(), 1, R.string.delete_friend)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                return menu;
            }
            return null;
        }

        private static Menu detailContactMenu(Menu menu)
        {
            if(menu != null)
            {
                menu.add(MenuType.MENU_DETAIL_CONTACT.getValue(), ItemId.ITEM_ADD_SELECTED_PHOTOS_MENU_DETAIL_CONTACT.getValue(), 1, R.string.add_photos)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                return menu;
            }
            return null;
        }


        public static Menu buildMenu(Menu menu,MenuType menuType)
        {
            if(menu != null)
            {
                // Clearing first lets the same menu be rebuilt for another type without keeping or
                // duplicating earlier items.
                menu.clear();
                // A null menuType throws NullPointerException here, since switch on a null enum
                // fails; the method returns the same menu object it was given.
                switch (menuType) {

                    case MENU_DEFAULT_CONTACTS:
                        menu = defaultContactMenu(menu);
                        break;
                    case MENU_SELECT_CONTACTS:
                        menu = selectContactMenu(menu);
                        break;
                    case MENU_DETAIL_CONTACT:
                        menu = detailContactMenu(menu);
                        break;
                    case MENU_DEVICE_MEDIA:
                        menu = deviceMediaMenu(menu);
                        break;
                    case MENU_SHOW_MEDIA:
                        menu = menuShowMedia(menu);
                        break;
                    case MENU_CONTACT:
                        menu = contactMenu(menu);
                        break;
                    case MENU_SHARE_MEDIA:
                        menu = shareMediaMenu(menu);
                        break;
                }
                return menu;
            }
            return null;
        }



         public static void generateMenu(MenuType menuType, Menu menu)
         {
                // The built menu is changed in place, so the returned reference is not needed.
                if(menu!= null)
                    buildMenu(menu,menuType);
         }

         /**
          * When showMenu is true, the menu of the given type is built; otherwise the menu is
          * emptied. A null menu is ignored either way.
          */
         public static void fillMenu(Menu mainMenu, MenuType menuType, boolean showMenu)
         {
            // With showMenu true and a null menuType, the call reaches buildMenu's switch and
            // throws.
            if(showMenu && mainMenu != null)
                generateMenu(menuType,mainMenu);
            else if(mainMenu != null)
                mainMenu.clear();
         }
}
