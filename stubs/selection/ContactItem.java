// Stand-in for the contacts picker's picked item (selection.ContactItem): a name and a phone number.
package selection;

public class ContactItem {
    private final String name;
    private final String number;

    public ContactItem(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
