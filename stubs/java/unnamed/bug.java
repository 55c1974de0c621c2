package unnamed;

/** Stand-in for the host game's button: k id, l enabled, j text. */
public class bug extends bub {

    public int k;
    public boolean l = true;
    public String j;
    public int x;
    public int y;
    public int width;
    public int height;

    public bug(int id, int x, int y, int width, int height, String text) {
        this.k = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.j = text;
    }

    public void draw(bsu game, int mouseX, int mouseY) {
        boolean hovered = mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
        // Flat rectangles replace the host's textured button; hovered text keeps its colour, which
        // the host turns yellow.
        this.a(this.x, this.y, this.x + this.width, this.y + this.height, !this.l ? 0xFF303030 : hovered ? 0xFF8080A0 : 0xFF606060);
        this.a(game.fontRenderer, this.j, this.x + this.width / 2, this.y + (this.height - 8) / 2, this.l ? 0xE0E0E0 : 0xA0A0A0);
    }

    public boolean pressed(bsu game, int mouseX, int mouseY) {
        return this.l && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }
}
