package unnamed;

/** Stand-in for the host game's yes/no screen: answers a(answer, id) on its caller. */
public class bwa extends bxf {

    private final bxf caller;
    private final String title;
    private final String message;
    private final String yes;
    private final String no;
    private final int id;

    public bwa(bxf caller, String title, String message, String yes, String no, int id) {
        this.caller = caller;
        this.title = title;
        this.message = message;
        this.yes = yes;
        this.no = no;
        this.id = id;
    }

    @Override
    public void b() {
        this.buttonList.add(new bug(0, this.l / 2 - 155, this.m_2 / 6 + 96, 150, 20, this.yes));
        this.buttonList.add(new bug(1, this.l / 2 + 5, this.m_2 / 6 + 96, 150, 20, this.no));
    }

    @Override
    protected void a(bug button) {
        this.caller.a(button.k == 0, this.id);
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        this.c();
        this.a(bsu.z().fontRenderer, this.title, this.l / 2, 70, 0xFFFFFF);
        // The message is drawn as one line, where the host's yes/no screen wraps it to the screen
        // width.
        this.a(bsu.z().fontRenderer, this.message, this.l / 2, 90, 0xFFFFFF);
        super.a(mouseX, mouseY, partialTicks);
    }
}
