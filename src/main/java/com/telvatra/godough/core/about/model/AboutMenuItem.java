/*
 * Extends the menu item type with an icon id, a Class reference and a navigation type, each stored
 * as given with plain accessors. The icon starts at 0 and the other two start as null until they
 * are set.
 */
package com.telvatra.godough.core.about.model;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class AboutMenuItem extends GoDoughMenuItem {

    private int    aboutMenuIcon;

    private Class<?> classInstance;

    private NavigationConfig.NavType  navType;

    public int getAboutMenuIcon() {
        return aboutMenuIcon;
    }

    public Class<?> getClassInstance() {
        return classInstance;
    }

    public NavigationConfig.NavType getNavType() {
        return navType;
    }

    public void setAboutMenuIcon(int aboutMenuIcon) {
        this.aboutMenuIcon = aboutMenuIcon;
    }

    public void setClassInstance(Class<?> classInstance) {
        this.classInstance = classInstance;
    }

    public void setNavType(NavigationConfig.NavType navType) {
        this.navType = navType;
    }
}
