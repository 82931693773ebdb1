/** Multi-profile pick widget panel that owns a ProfileState. */
public class BasicPickWidget_MultipleProfilePanel {
}
