package Licence;

import Constants.CL_Constants;

import java.util.prefs.Preferences;

/**
 * <p>Utilisateur enregistré, lu sous NAMEKEY dans les préférences de l'utilisateur (la base de
 * registre sous Windows).</p>
 */
public class CL_RegistryUser implements CL_Constants
{
    /**
     * <p>Retourne le nom enregistré, vide si personne ne s'est enregistré.</p>
     */
    public static String getName()
    {
        return Preferences.userRoot().get(NAMEKEY, "");
    }
} // CL_RegistryUser
