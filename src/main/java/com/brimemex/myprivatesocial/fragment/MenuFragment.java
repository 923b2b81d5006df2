/*
 * Contributes an options menu whose content depends on a MenuManager.MenuType. It also remembers
 * which group of item ids was last stripped out, so recreation rebuilds the same visible items.
 * onCreate builds two fixed id groups and restores the type and the stripped group.
 * onCreateOptionsMenu lets MenuManager build the menu for the current type, then removes the
 * remembered group again. generateMenu switches type on the cached Menu and forgets the stripped
 * group. removeMenuItem(RemoveMenuType) picks a group, remembers it and removes it.
 */
package com.brimemex.myprivatesocial.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Manager.MenuManager;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
    //STATIC
    private final static String LAST_MENU_ITEM_TO_REMOVE_KEY = "lastMenuItemToRemove";
    /**
     * Bundle key for the menu type; the list of stripped ids is saved under
     * LAST_MENU_ITEM_TO_REMOVE_KEY.
     */
    private final static String CURRENT_MENU_TYPE = "currentMenuType";
    public static final String STANDARD_BUNDLE_KEY = "standardBundlKey";

    //CLASS PARAM
    private List<Integer> menuItemToRemoveSelectDeselectSave = new ArrayList<>();
    /**
     * Ids stripped together for RemoveMenuType.REMOVE: the remove and share items.
     */
    private List<Integer> menuItemToRemoveRemove = new ArrayList<>();
    /**
     * Group removed most recently; it is reapplied in onCreateOptionsMenu and emptied when the
     * menu type changes.
     */
    private List<Integer> lastMenuItemToRemoveIfNoElementFound = new ArrayList<>();
    private MenuManager.MenuType currentMenuType = MenuManager.MenuType.MENU_SHOW_MEDIA;
    /**
     * Menu received in onCreateOptionsMenu; until then, the removal methods do nothing.
     */
    private Menu menu;


    private OnFragmentInteractionListener mListener;

    public MenuFragment() {
    }

    public enum RemoveMenuType{
        REMOVE,SELECT_DESELECT_SAVE
    }

    //---------------------------------CONSTRUCTOR-------------------------------
    public static MenuFragment newInstance(String key, Bundle bundlValues) {
        Bundle args = new Bundle();
        MenuFragment fragment = new MenuFragment();
        args.putParcelable(key, bundlValues);
        fragment.setArguments(args);
        return fragment;
    }
    //---------------------------------CONSTRUCTOR-------------------------------


    //---------------------------------LIFE CYCLE-------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Both restores happen before the fixed groups are built, and they only replace the
        // defaults when a value was saved.
        if (savedInstanceState != null && savedInstanceState.getSerializable(CURRENT_MENU_TYPE) != null) {
            currentMenuType = (MenuManager.MenuType) savedInstanceState.getSerializable(CURRENT_MENU_TYPE);
        }

        if(savedInstanceState!=null && savedInstanceState.getSerializable(LAST_MENU_ITEM_TO_REMOVE_KEY)!=null){
            lastMenuItemToRemoveIfNoElementFound = savedInstanceState.getIntegerArrayList(LAST_MENU_ITEM_TO_REMOVE_KEY);
        }

        // Select/deselect/save group, used by RemoveMenuType.SELECT_DESELECT_SAVE.
        menuItemToRemoveSelectDeselectSave.add(MenuManager.ItemId.ITEM_DESELECT_ALL_ITEM.getValue());
        menuItemToRemoveSelectDeselectSave.add(MenuManager.ItemId.ITEM_SELECT_ALL_ITEM.getValue());
        menuItemToRemoveSelectDeselectSave.add(MenuManager.ItemId.ITEM_SAVE.getValue());

        menuItemToRemoveRemove.add(MenuManager.ItemId.ITEM_REMOVE.getValue());
        menuItemToRemoveRemove.add(MenuManager.ItemId.ITEM_SHARE.getValue());

        // Without this the fragment's onCreateOptionsMenu is never called, so no menu is
        // generated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CURRENT_MENU_TYPE, currentMenuType);
        // The cast holds: every value stored in this field is an ArrayList, whether built here,
        // restored by getIntegerArrayList or taken from one of the two groups. The open menu is
        // then closed.
        outState.putIntegerArrayList(LAST_MENU_ITEM_TO_REMOVE_KEY, (ArrayList<Integer>) lastMenuItemToRemoveIfNoElementFound);
        if (menu != null) {
            menu.close();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // The menu is regenerated first and the remembered group removed afterwards. After
        // recreation with SELECT_DESELECT_SAVE stored, the three select, deselect and save ids are
        // stripped again.
        MenuManager.generateMenu(currentMenuType, menu);
        removeMenuItem(lastMenuItemToRemoveIfNoElementFound);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // In questo caso il fragment visualizzerà solo un campo di tipo TxxtView

        if (getActivity() != null) {
            // Only a bare TextView is returned; the fragment's real output is the options menu.
            // The view is null when there is no Activity.
            TextView tv = new TextView(getActivity());
            return tv;
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; any other context stops attachment with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    //---------------------------------LIFE CYCLE-------------------------------

    public void generateMenu(MenuManager.MenuType menuType) {
        // A null type changes nothing. Otherwise the cached menu is rebuilt for the new type and
        // the removal memory is reset, so the next recreation keeps all of that type's items.
        if (menuType != null){
            currentMenuType = menuType;
            MenuManager.generateMenu(currentMenuType,getMenu());
            lastMenuItemToRemoveIfNoElementFound = new ArrayList<>();
        }
    }

    //-----------------------------------CALLBACK DEFINE----------------------------
    public interface OnFragmentInteractionListener {
        void generateMenu(MenuManager.MenuType menuType);
    }
    //-----------------------------------CALLBACK DEFINE----------------------------

    //-----------------------------------GETTER AND SETTER----------------------------

    private Menu getMenu() {
        return menu;
    }

    public MenuManager.MenuType getCurrentMenuType(){
        return currentMenuType;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    //-----------------------------------GETTER AND SETTER----------------------------

    private List<Integer> getMenuItemToRemoveSelectDeselectSave() {
        return menuItemToRemoveSelectDeselectSave;
    }

    private List<Integer> getMenuItemToRemoveRemove() {
        return menuItemToRemoveRemove;
    }

    /**
     * Does nothing before a menu exists. Each id is removed on its own, so an exception on one is
     * printed and the rest are still processed.
     */
    public void removeMenuItem(List<Integer> listItemToRemove) {
        if (menu != null) {
            for (Integer currentInt : listItemToRemove) {
                try {
                    menu.removeItem(currentInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the chosen group itself, not a copy, as the remembered list. For example, REMOVE
     * makes the remove and share items disappear now and again after recreation; a null type does
     * nothing.
     */
    public void removeMenuItem(RemoveMenuType removeMenuType) {
        if (removeMenuType != null) {
            switch (removeMenuType) {
                case SELECT_DESELECT_SAVE:
                    lastMenuItemToRemoveIfNoElementFound = getMenuItemToRemoveSelectDeselectSave();
                    break;

                case REMOVE:
                    lastMenuItemToRemoveIfNoElementFound = getMenuItemToRemoveRemove();
                    break;
            }
            removeMenuItem(lastMenuItemToRemoveIfNoElementFound);
        }
    }


}
