package unnamed;

/**
 * EventBus event naming the channel (category) that was selected; the match list of that channel
 * reloads.
 */
public class CategorySelectedEvent {
    private String channelAlias;

    public CategorySelectedEvent(String channelAlias) {
        this.channelAlias = channelAlias;
    }

    public String getChannelAlias() {
        return channelAlias;
    }
}
