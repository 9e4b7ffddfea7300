package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.smartcard.config.CardTypeConfig;

/**
 * A card type: a name and the PKCS#11 library that drives it. The known card types are those of the
 * card configuration, in its order.
 */
public class CardType
{
    /**
     * Shared by all callers and touched only inside the synchronized static methods, so every
     * access locks on the class.
     */
    private static final List<CardType> msCardTypes = new ArrayList<CardType>();

    private final String mLibName;
    private final String mName;

    public CardType(String aLibName, String aName)
    {
        mLibName = aLibName;
        mName = aName;
    }

    public String getLibName()
    {
        return mLibName;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Adds the configured card types; one already known by that name is replaced in its place, so
     * applying the same configuration again changes nothing.
     */
    public static synchronized void applyCardTypeConfig(List<CardTypeConfig> aConfigs)
    {
        for (CardTypeConfig config : aConfigs) {
            CardType cardType = new CardType(config.getLib(), config.getName());
            int i = 0;
            // Card types are matched by name with equals, so names differing only in case are kept
            // as two types.
            while (i < msCardTypes.size() && !msCardTypes.get(i).getName().equals(cardType.getName()))
                i++;
            // Replacing in place keeps the position where that name was first configured.
            if (i < msCardTypes.size())
                msCardTypes.set(i, cardType);
            else
                msCardTypes.add(cardType);
        }
    }

    /**
     * @return the known card types, in the order of the configuration
     */
    public static synchronized List<CardType> getCardTypes()
    {
        // The caller gets a copy, so it may iterate while another thread applies a configuration.
        return new ArrayList<CardType>(msCardTypes);
    }
}
